/*
 * Detects which form layout a PdfFormFiller holds by probing it for known field strings, then
 * serves text for numbered positions from Android string resources. The constructor records the
 * layout as a Language value and reads a start and end position from integer resources. Three
 * public group methods take a subsection number from 1 to 10 and a position. Each forwards to one
 * of thirty private lookups, which switch first on type.ordinal() and then on the position,
 * returning context.getString for a literal id or "" when nothing matches. Many lookups let a miss
 * in one ordinal's table run into the tables declared after it, so positions 26 and 27 can be
 * answered from another layout's table. When no probe matches, type becomes notRecognized, index
 * and endIndex stay 0, and a share dialog is requested with code "S13".
 */
package app.text;

import android.app.Activity;
import android.content.Context;
import com.service.pdf.PdfFormFiller;

/**
 * All state is set by the constructor, and no shown method reassigns type, context, index or
 * endIndex afterwards. index and endIndex are public, though, so outside code can change them.
 */
public class LabelProvider {
    /**
     * First position, read from an integer resource chosen by the detected layout. Three of the
     * five layouts pick between two resources depending on whether a second field exists. It keeps
     * the int default 0 when the form is not recognised.
     */
    public int index;
    /**
     * Last position, read from an integer resource fixed per layout; it is 0 when the form is not
     * recognised. No shown code compares it with index, so nothing here enforces index <=
     * endIndex.
     */
    public int endIndex;
    /**
     * Every lookup resolves its literal ids through this Context. The returned text therefore
     * follows the locale and configuration of that context's resources.
     */
    private Context context;
    /**
     * Assigned on every constructor path, so the ordinal() calls in the lookups never meet null.
     * Because every lookup switches on the ordinal, reordering the constants of Language changes
     * which table each layout reads.
     */
    private Language type;
    private int count = 0;

    /**
     * The probes run in a fixed order and the first field found wins, so a form containing fields
     * from several layouts is classed by the earliest matching branch. Each probe resolves a
     * string with getString and passes it to pdf.hasField. A missing string or integer resource
     * makes getString or getInteger throw Resources.NotFoundException, so construction fails
     * rather than falling back to notRecognized.
     */
    public LabelProvider(Activity context, PdfFormFiller pdf) {
        // This must come before the probes. From the first branch's second check onwards they read
        // this.context, which would still be null at that point otherwise.
        this.context = context;
        //recognise the layout from the fields the form contains
        if (pdf.hasField(context.getString(2131756081))) {
                // Taken when the first probe string, resource 2131756081, is a field of the form.
                // That same id is what getExtraName returns for position 24 under ordinal 3, so
                // editing that string changes both the probe and that label.
                type = Language.normal27;
                // A second probe sets only the start position. If the field is absent, index comes
                // from resource 2131361824; if present, from 2131361823. The probed id 2131758700
                // is also the tenth entry of getStatusText's default table.
                if (!pdf.hasField(this.context.getString(2131758700))) {
                    index = context.getResources().getInteger(2131361824);
                } else {
                    index = context.getResources().getInteger(2131361823);
                }
                // The end position is the same whichever start was chosen above, and it differs
                // from the one the next branch uses (2131361825).
                endIndex = context.getResources().getInteger(2131361814);
        }
        else if (pdf.hasField(this.context.getString(2131758691))) {
            // Reached only when the first probe fails. It repeats the start-position choice of the
            // branch above but reads its end from another resource. The probed id 2131758691 is
            // also the first entry of getStatusText's default table.
            type = Language.normal;
            if (!pdf.hasField(this.context.getString(2131758700))) {
                index = context.getResources().getInteger(2131361824);
            } else {
                index = context.getResources().getInteger(2131361823);
            }
            endIndex = context.getResources().getInteger(2131361825);
        }
        else if (pdf.hasField(this.context.getString(2131757920))) {
            // This is a single-probe layout: start and end come from fixed resources with no
            // second check. The probed id 2131757920 reappears as the first status entry that
            // getStatusText returns for ordinal 1.
            type = Language.russian;
            index = context.getResources().getInteger(2131361821);
            endIndex = context.getResources().getInteger(2131361822);
        }
        else if (pdf.hasField(this.context.getString(2131756568))) {
            // This is another single-probe layout with fixed start and end resources. Its probe id
            // 2131756568 is the first status entry that getStatusText returns for ordinal 2.
            type = Language.spain;
            index = context.getResources().getInteger(2131361815);
            endIndex = context.getResources().getInteger(2131361816);
        }
        else if (pdf.hasField(this.context.getString(2131757523))) {
            // Its probe id 2131757523 and the second probe id 2131757532 are entries 1 and 10 of
            // getStatusText's ordinal-4 table.
            type = Language.portuguese_custom;
            // This works like the second probe of the first two branches. A missing field gives
            // index from 2131361819, and a present field gives 2131361818. The end resource is the
            // same either way.
            if (!pdf.hasField(this.context.getString(2131757532))) {
                index = context.getResources().getInteger(2131361819);
            } else {
                index = context.getResources().getInteger(2131361818);
            }
            endIndex = context.getResources().getInteger(2131361820);
        }
        //error language not recognised
        else {
            // index and endIndex stay at 0 here. None of the lookups consult the type before using
            // its ordinal, so text requests for an unrecognised form still return whatever the
            // notRecognized ordinal selects.
            type = Language.notRecognized;
            // Calling showShareDialog from the constructor means building this object has that
            // side effect on pdf whenever detection fails. The code string is passed unchanged.
            pdf.showShareDialog("S13");
        }
    }

    // A position missing from one layout's list falls through to the lists that follow it.
    private String getPrimaryName(int position) {
        // Positions start at 1; position 0, negative positions and anything above 27 return "" for
        // every ordinal. Ordinal 0 and ordinals above 4 go straight to the default table. Example:
        // ordinal 1 with position 26 misses its own 25 cases and the ordinal-2 table, then matches
        // case 26 of the ordinal-3 table and returns resource 2131756029.
        switch (type.ordinal()) {
            // The ids here run consecutively from 2131757870 for position 1 to 2131757894 for
            // position 25, so entry n is the first id plus n - 1.
            case 1:
                switch (position) {
                    case 1:
                        return context.getString(2131757870);
                    case 2:
                        return context.getString(2131757871);
                    case 3:
                        return context.getString(2131757872);
                    case 4:
                        return context.getString(2131757873);
                    case 5:
                        return context.getString(2131757874);
                    case 6:
                        return context.getString(2131757875);
                    case 7:
                        return context.getString(2131757876);
                    case 8:
                        return context.getString(2131757877);
                    case 9:
                        return context.getString(2131757878);
                    case 10:
                        return context.getString(2131757879);
                    case 11:
                        return context.getString(2131757880);
                    case 12:
                        return context.getString(2131757881);
                    case 13:
                        return context.getString(2131757882);
                    case 14:
                        return context.getString(2131757883);
                    case 15:
                        return context.getString(2131757884);
                    case 16:
                        return context.getString(2131757885);
                    case 17:
                        return context.getString(2131757886);
                    case 18:
                        return context.getString(2131757887);
                    case 19:
                        return context.getString(2131757888);
                    case 20:
                        return context.getString(2131757889);
                    case 21:
                        return context.getString(2131757890);
                    case 22:
                        return context.getString(2131757891);
                    case 23:
                        return context.getString(2131757892);
                    case 24:
                        return context.getString(2131757893);
                    case 25:
                        return context.getString(2131757894);
                }
                // falls through
            case 2:
                // Like the ordinal-1 table, this one stops at 25. Ordinal 2 with position 27
                // therefore returns 2131756030 from the table below.
                switch (position) {
                    case 1:
                        return context.getString(2131756518);
                    case 2:
                        return context.getString(2131756519);
                    case 3:
                        return context.getString(2131756520);
                    case 4:
                        return context.getString(2131756521);
                    case 5:
                        return context.getString(2131756522);
                    case 6:
                        return context.getString(2131756523);
                    case 7:
                        return context.getString(2131756524);
                    case 8:
                        return context.getString(2131756525);
                    case 9:
                        return context.getString(2131756526);
                    case 10:
                        return context.getString(2131756527);
                    case 11:
                        return context.getString(2131756528);
                    case 12:
                        return context.getString(2131756529);
                    case 13:
                        return context.getString(2131756530);
                    case 14:
                        return context.getString(2131756531);
                    case 15:
                        return context.getString(2131756532);
                    case 16:
                        return context.getString(2131756533);
                    case 17:
                        return context.getString(2131756534);
                    case 18:
                        return context.getString(2131756535);
                    case 19:
                        return context.getString(2131756536);
                    case 20:
                        return context.getString(2131756537);
                    case 21:
                        return context.getString(2131756538);
                    case 22:
                        return context.getString(2131756539);
                    case 23:
                        return context.getString(2131756540);
                    case 24:
                        return context.getString(2131756541);
                    case 25:
                        return context.getString(2131756542);
                }
                // falls through
            case 3:
                // This is the only 27-entry table in the method. Misses from ordinal 3 continue
                // into the ordinal-4 and default tables, which both stop at 25. For ordinal 3 the
                // fall-through can therefore only end in "".
                switch (position) {
                    case 1:
                        return context.getString(2131756004);
                    case 2:
                        return context.getString(2131756005);
                    case 3:
                        return context.getString(2131756006);
                    case 4:
                        return context.getString(2131756007);
                    case 5:
                        return context.getString(2131756008);
                    case 6:
                        return context.getString(2131756009);
                    case 7:
                        return context.getString(2131756010);
                    case 8:
                        return context.getString(2131756011);
                    case 9:
                        return context.getString(2131756012);
                    case 10:
                        return context.getString(2131756013);
                    case 11:
                        return context.getString(2131756014);
                    case 12:
                        return context.getString(2131756015);
                    case 13:
                        return context.getString(2131756016);
                    case 14:
                        return context.getString(2131756017);
                    case 15:
                        return context.getString(2131756018);
                    case 16:
                        return context.getString(2131756019);
                    case 17:
                        return context.getString(2131756020);
                    case 18:
                        return context.getString(2131756021);
                    case 19:
                        return context.getString(2131756022);
                    case 20:
                        return context.getString(2131756023);
                    case 21:
                        return context.getString(2131756024);
                    case 22:
                        return context.getString(2131756025);
                    case 23:
                        return context.getString(2131756026);
                    case 24:
                        return context.getString(2131756027);
                    case 25:
                        return context.getString(2131756028);
                    case 26:
                        return context.getString(2131756029);
                    case 27:
                        return context.getString(2131756030);
                }
                // falls through
            case 4:
                // Ordinal-4 misses reach the default table, which covers the same positions 1 to
                // 25. Position 26 under ordinal 4 ends in "" instead of borrowing the ordinal-3
                // entry.
                switch (position) {
                    case 1:
                        return context.getString(2131757348);
                    case 2:
                        return context.getString(2131757349);
                    case 3:
                        return context.getString(2131757350);
                    case 4:
                        return context.getString(2131757351);
                    case 5:
                        return context.getString(2131757352);
                    case 6:
                        return context.getString(2131757353);
                    case 7:
                        return context.getString(2131757354);
                    case 8:
                        return context.getString(2131757355);
                    case 9:
                        return context.getString(2131757356);
                    case 10:
                        return context.getString(2131757357);
                    case 11:
                        return context.getString(2131757358);
                    case 12:
                        return context.getString(2131757359);
                    case 13:
                        return context.getString(2131757360);
                    case 14:
                        return context.getString(2131757361);
                    case 15:
                        return context.getString(2131757362);
                    case 16:
                        return context.getString(2131757363);
                    case 17:
                        return context.getString(2131757364);
                    case 18:
                        return context.getString(2131757365);
                    case 19:
                        return context.getString(2131757366);
                    case 20:
                        return context.getString(2131757367);
                    case 21:
                        return context.getString(2131757368);
                    case 22:
                        return context.getString(2131757369);
                    case 23:
                        return context.getString(2131757370);
                    case 24:
                        return context.getString(2131757371);
                    case 25:
                        return context.getString(2131757372);
                }
                // falls through
            default:
                // Besides being the last stop of the fall-through, this table is the only one
                // consulted for ordinal 0 and ordinals above 4.
                switch (position) {
                    case 1:
                        return context.getString(2131758516);
                    case 2:
                        return context.getString(2131758517);
                    case 3:
                        return context.getString(2131758518);
                    case 4:
                        return context.getString(2131758519);
                    case 5:
                        return context.getString(2131758520);
                    case 6:
                        return context.getString(2131758521);
                    case 7:
                        return context.getString(2131758522);
                    case 8:
                        return context.getString(2131758523);
                    case 9:
                        return context.getString(2131758524);
                    case 10:
                        return context.getString(2131758525);
                    case 11:
                        return context.getString(2131758526);
                    case 12:
                        return context.getString(2131758527);
                    case 13:
                        return context.getString(2131758528);
                    case 14:
                        return context.getString(2131758529);
                    case 15:
                        return context.getString(2131758530);
                    case 16:
                        return context.getString(2131758531);
                    case 17:
                        return context.getString(2131758532);
                    case 18:
                        return context.getString(2131758533);
                    case 19:
                        return context.getString(2131758534);
                    case 20:
                        return context.getString(2131758535);
                    case 21:
                        return context.getString(2131758536);
                    case 22:
                        return context.getString(2131758537);
                    case 23:
                        return context.getString(2131758538);
                    case 24:
                        return context.getString(2131758539);
                    case 25:
                        return context.getString(2131758540);
                }
                // Only the default table ends in break. Every earlier table falls through, so this
                // is the single path that reaches the trailing return.
                break;
        }
        // The result for out-of-range positions, and for 26 or 27 under ordinal 4, ordinal 0 or
        // ordinals above 4.
        return "";
    }

    /**
     * Case for case, this mirrors getPrimaryName, including the fall-through. Each of its tables
     * starts one id past the end of the matching getPrimaryName table: ordinal 1 runs 2131757895
     * to 2131757919, right after 2131757894. Example: ordinal 2 with position 27 misses its own
     * table and returns 2131756057 from the ordinal-3 table.
     */
    private String getSecondaryName(int position) {
        switch (type.ordinal()) {
            case 1:
                switch (position) {
                    case 1:
                        return context.getString(2131757895);
                    case 2:
                        return context.getString(2131757896);
                    case 3:
                        return context.getString(2131757897);
                    case 4:
                        return context.getString(2131757898);
                    case 5:
                        return context.getString(2131757899);
                    case 6:
                        return context.getString(2131757900);
                    case 7:
                        return context.getString(2131757901);
                    case 8:
                        return context.getString(2131757902);
                    case 9:
                        return context.getString(2131757903);
                    case 10:
                        return context.getString(2131757904);
                    case 11:
                        return context.getString(2131757905);
                    case 12:
                        return context.getString(2131757906);
                    case 13:
                        return context.getString(2131757907);
                    case 14:
                        return context.getString(2131757908);
                    case 15:
                        return context.getString(2131757909);
                    case 16:
                        return context.getString(2131757910);
                    case 17:
                        return context.getString(2131757911);
                    case 18:
                        return context.getString(2131757912);
                    case 19:
                        return context.getString(2131757913);
                    case 20:
                        return context.getString(2131757914);
                    case 21:
                        return context.getString(2131757915);
                    case 22:
                        return context.getString(2131757916);
                    case 23:
                        return context.getString(2131757917);
                    case 24:
                        return context.getString(2131757918);
                    case 25:
                        return context.getString(2131757919);
                }
                // falls through
            case 2:
                switch (position) {
                    case 1:
                        return context.getString(2131756543);
                    case 2:
                        return context.getString(2131756544);
                    case 3:
                        return context.getString(2131756545);
                    case 4:
                        return context.getString(2131756546);
                    case 5:
                        return context.getString(2131756547);
                    case 6:
                        return context.getString(2131756548);
                    case 7:
                        return context.getString(2131756549);
                    case 8:
                        return context.getString(2131756550);
                    case 9:
                        return context.getString(2131756551);
                    case 10:
                        return context.getString(2131756552);
                    case 11:
                        return context.getString(2131756553);
                    case 12:
                        return context.getString(2131756554);
                    case 13:
                        return context.getString(2131756555);
                    case 14:
                        return context.getString(2131756556);
                    case 15:
                        return context.getString(2131756557);
                    case 16:
                        return context.getString(2131756558);
                    case 17:
                        return context.getString(2131756559);
                    case 18:
                        return context.getString(2131756560);
                    case 19:
                        return context.getString(2131756561);
                    case 20:
                        return context.getString(2131756562);
                    case 21:
                        return context.getString(2131756563);
                    case 22:
                        return context.getString(2131756564);
                    case 23:
                        return context.getString(2131756565);
                    case 24:
                        return context.getString(2131756566);
                    case 25:
                        return context.getString(2131756567);
                }
                // falls through
            case 3:
                // The 27 entries run from 2131756031 to 2131756057. The ordinal-3 tables of
                // getExtraName and the four label lookups continue this run without gaps.
                switch (position) {
                    case 1:
                        return context.getString(2131756031);
                    case 2:
                        return context.getString(2131756032);
                    case 3:
                        return context.getString(2131756033);
                    case 4:
                        return context.getString(2131756034);
                    case 5:
                        return context.getString(2131756035);
                    case 6:
                        return context.getString(2131756036);
                    case 7:
                        return context.getString(2131756037);
                    case 8:
                        return context.getString(2131756038);
                    case 9:
                        return context.getString(2131756039);
                    case 10:
                        return context.getString(2131756040);
                    case 11:
                        return context.getString(2131756041);
                    case 12:
                        return context.getString(2131756042);
                    case 13:
                        return context.getString(2131756043);
                    case 14:
                        return context.getString(2131756044);
                    case 15:
                        return context.getString(2131756045);
                    case 16:
                        return context.getString(2131756046);
                    case 17:
                        return context.getString(2131756047);
                    case 18:
                        return context.getString(2131756048);
                    case 19:
                        return context.getString(2131756049);
                    case 20:
                        return context.getString(2131756050);
                    case 21:
                        return context.getString(2131756051);
                    case 22:
                        return context.getString(2131756052);
                    case 23:
                        return context.getString(2131756053);
                    case 24:
                        return context.getString(2131756054);
                    case 25:
                        return context.getString(2131756055);
                    case 26:
                        return context.getString(2131756056);
                    case 27:
                        return context.getString(2131756057);
                }
                // falls through
            case 4:
                switch (position) {
                    case 1:
                        return context.getString(2131757373);
                    case 2:
                        return context.getString(2131757374);
                    case 3:
                        return context.getString(2131757375);
                    case 4:
                        return context.getString(2131757376);
                    case 5:
                        return context.getString(2131757377);
                    case 6:
                        return context.getString(2131757378);
                    case 7:
                        return context.getString(2131757379);
                    case 8:
                        return context.getString(2131757380);
                    case 9:
                        return context.getString(2131757381);
                    case 10:
                        return context.getString(2131757382);
                    case 11:
                        return context.getString(2131757383);
                    case 12:
                        return context.getString(2131757384);
                    case 13:
                        return context.getString(2131757385);
                    case 14:
                        return context.getString(2131757386);
                    case 15:
                        return context.getString(2131757387);
                    case 16:
                        return context.getString(2131757388);
                    case 17:
                        return context.getString(2131757389);
                    case 18:
                        return context.getString(2131757390);
                    case 19:
                        return context.getString(2131757391);
                    case 20:
                        return context.getString(2131757392);
                    case 21:
                        return context.getString(2131757393);
                    case 22:
                        return context.getString(2131757394);
                    case 23:
                        return context.getString(2131757395);
                    case 24:
                        return context.getString(2131757396);
                    case 25:
                        return context.getString(2131757397);
                }
                // falls through
            default:
                switch (position) {
                    case 1:
                        return context.getString(2131758541);
                    case 2:
                        return context.getString(2131758542);
                    case 3:
                        return context.getString(2131758543);
                    case 4:
                        return context.getString(2131758544);
                    case 5:
                        return context.getString(2131758545);
                    case 6:
                        return context.getString(2131758546);
                    case 7:
                        return context.getString(2131758547);
                    case 8:
                        return context.getString(2131758548);
                    case 9:
                        return context.getString(2131758549);
                    case 10:
                        return context.getString(2131758550);
                    case 11:
                        return context.getString(2131758551);
                    case 12:
                        return context.getString(2131758552);
                    case 13:
                        return context.getString(2131758553);
                    case 14:
                        return context.getString(2131758554);
                    case 15:
                        return context.getString(2131758555);
                    case 16:
                        return context.getString(2131758556);
                    case 17:
                        return context.getString(2131758557);
                    case 18:
                        return context.getString(2131758558);
                    case 19:
                        return context.getString(2131758559);
                    case 20:
                        return context.getString(2131758560);
                    case 21:
                        return context.getString(2131758561);
                    case 22:
                        return context.getString(2131758562);
                    case 23:
                        return context.getString(2131758563);
                    case 24:
                        return context.getString(2131758564);
                    case 25:
                        return context.getString(2131758565);
                }
                // The only break in the method, reached once the default table has missed.
                break;
        }
        // Returned for positions outside 1 to 27 under any ordinal, and for 26 or 27 when the
        // ordinal is 4, 0 or above 4.
        return "";
    }

    /**
     * Ordinals 1 and 2 have no table here and give "" for every position. For the rest the
     * fall-through never changes the answer. Ordinal 3 already covers 1 to 27, and the tables
     * after it cover only 1 to 25, a subset, so any miss ends at the trailing return.
     */
    private String getExtraName(int position) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                // This break leaves the outer switch at once, so no table is consulted for
                // ordinals 1 and 2.
                break;
            case 3:
                // Position 24 of this table is resource 2131756081, the same id the constructor
                // probes first.
                switch (position) {
                    case 1:
                        return context.getString(2131756058);
                    case 2:
                        return context.getString(2131756059);
                    case 3:
                        return context.getString(2131756060);
                    case 4:
                        return context.getString(2131756061);
                    case 5:
                        return context.getString(2131756062);
                    case 6:
                        return context.getString(2131756063);
                    case 7:
                        return context.getString(2131756064);
                    case 8:
                        return context.getString(2131756065);
                    case 9:
                        return context.getString(2131756066);
                    case 10:
                        return context.getString(2131756067);
                    case 11:
                        return context.getString(2131756068);
                    case 12:
                        return context.getString(2131756069);
                    case 13:
                        return context.getString(2131756070);
                    case 14:
                        return context.getString(2131756071);
                    case 15:
                        return context.getString(2131756072);
                    case 16:
                        return context.getString(2131756073);
                    case 17:
                        return context.getString(2131756074);
                    case 18:
                        return context.getString(2131756075);
                    case 19:
                        return context.getString(2131756076);
                    case 20:
                        return context.getString(2131756077);
                    case 21:
                        return context.getString(2131756078);
                    case 22:
                        return context.getString(2131756079);
                    case 23:
                        return context.getString(2131756080);
                    case 24:
                        return context.getString(2131756081);
                    case 25:
                        return context.getString(2131756082);
                    case 26:
                        return context.getString(2131756083);
                    case 27:
                        return context.getString(2131756084);
                }
                // falls through
            case 4:
                // The ids run from 2131757398 to 2131757422, continuing from getSecondaryName's
                // ordinal-4 table, which ends at 2131757397.
                switch (position) {
                    case 1:
                        return context.getString(2131757398);
                    case 2:
                        return context.getString(2131757399);
                    case 3:
                        return context.getString(2131757400);
                    case 4:
                        return context.getString(2131757401);
                    case 5:
                        return context.getString(2131757402);
                    case 6:
                        return context.getString(2131757403);
                    case 7:
                        return context.getString(2131757404);
                    case 8:
                        return context.getString(2131757405);
                    case 9:
                        return context.getString(2131757406);
                    case 10:
                        return context.getString(2131757407);
                    case 11:
                        return context.getString(2131757408);
                    case 12:
                        return context.getString(2131757409);
                    case 13:
                        return context.getString(2131757410);
                    case 14:
                        return context.getString(2131757411);
                    case 15:
                        return context.getString(2131757412);
                    case 16:
                        return context.getString(2131757413);
                    case 17:
                        return context.getString(2131757414);
                    case 18:
                        return context.getString(2131757415);
                    case 19:
                        return context.getString(2131757416);
                    case 20:
                        return context.getString(2131757417);
                    case 21:
                        return context.getString(2131757418);
                    case 22:
                        return context.getString(2131757419);
                    case 23:
                        return context.getString(2131757420);
                    case 24:
                        return context.getString(2131757421);
                    case 25:
                        return context.getString(2131757422);
                }
                // falls through
            default:
                switch (position) {
                    case 1:
                        return context.getString(2131758566);
                    case 2:
                        return context.getString(2131758567);
                    case 3:
                        return context.getString(2131758568);
                    case 4:
                        return context.getString(2131758569);
                    case 5:
                        return context.getString(2131758570);
                    case 6:
                        return context.getString(2131758571);
                    case 7:
                        return context.getString(2131758572);
                    case 8:
                        return context.getString(2131758573);
                    case 9:
                        return context.getString(2131758574);
                    case 10:
                        return context.getString(2131758575);
                    case 11:
                        return context.getString(2131758576);
                    case 12:
                        return context.getString(2131758577);
                    case 13:
                        return context.getString(2131758578);
                    case 14:
                        return context.getString(2131758579);
                    case 15:
                        return context.getString(2131758580);
                    case 16:
                        return context.getString(2131758581);
                    case 17:
                        return context.getString(2131758582);
                    case 18:
                        return context.getString(2131758583);
                    case 19:
                        return context.getString(2131758584);
                    case 20:
                        return context.getString(2131758585);
                    case 21:
                        return context.getString(2131758586);
                    case 22:
                        return context.getString(2131758587);
                    case 23:
                        return context.getString(2131758588);
                    case 24:
                        return context.getString(2131758589);
                    case 25:
                        return context.getString(2131758590);
                }
                // Reached only after the default table misses, whether it was entered directly or
                // by falling through.
                break;
        }
        // Reached for ordinals 1 and 2 by way of their break, and for every position outside the
        // covered ranges.
        return "";
    }

    // Builds label text from string resources, chosen by the type's ordinal and the given index.
    private String getPrimaryLabel(int tile) {
        // Unlike the name lookups, each table here ends in its own default returning "", so
        // nothing falls through: ordinal 4 with tile 26 returns "" without consulting another
        // table. No statement follows the outer switch because every branch returns. A new branch
        // that only broke out would make the method fail to compile for lack of a return.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // Its 27 ids, 2131756085 to 2131756111, continue the run from getExtraName's ordinal-3
            // table.
            case 3:
                switch (tile) {
                    case 1:
                        return context.getString(2131756085);
                    case 2:
                        return context.getString(2131756086);
                    case 3:
                        return context.getString(2131756087);
                    case 4:
                        return context.getString(2131756088);
                    case 5:
                        return context.getString(2131756089);
                    case 6:
                        return context.getString(2131756090);
                    case 7:
                        return context.getString(2131756091);
                    case 8:
                        return context.getString(2131756092);
                    case 9:
                        return context.getString(2131756093);
                    case 10:
                        return context.getString(2131756094);
                    case 11:
                        return context.getString(2131756095);
                    case 12:
                        return context.getString(2131756096);
                    case 13:
                        return context.getString(2131756097);
                    case 14:
                        return context.getString(2131756098);
                    case 15:
                        return context.getString(2131756099);
                    case 16:
                        return context.getString(2131756100);
                    case 17:
                        return context.getString(2131756101);
                    case 18:
                        return context.getString(2131756102);
                    case 19:
                        return context.getString(2131756103);
                    case 20:
                        return context.getString(2131756104);
                    case 21:
                        return context.getString(2131756105);
                    case 22:
                        return context.getString(2131756106);
                    case 23:
                        return context.getString(2131756107);
                    case 24:
                        return context.getString(2131756108);
                    case 25:
                        return context.getString(2131756109);
                    case 26:
                        return context.getString(2131756110);
                    case 27:
                        return context.getString(2131756111);
                    // Tiles outside 1 to 27 stop here, with no fall-through into the ordinal-4
                    // table.
                    default:
                        return "";
                }
            // 25 entries, 2131757423 to 2131757447. Tiles 26 and 27 return "" for this ordinal
            // even though ordinal 3 has them.
            case 4:
                switch (tile) {
                    case 1:
                        return context.getString(2131757423);
                    case 2:
                        return context.getString(2131757424);
                    case 3:
                        return context.getString(2131757425);
                    case 4:
                        return context.getString(2131757426);
                    case 5:
                        return context.getString(2131757427);
                    case 6:
                        return context.getString(2131757428);
                    case 7:
                        return context.getString(2131757429);
                    case 8:
                        return context.getString(2131757430);
                    case 9:
                        return context.getString(2131757431);
                    case 10:
                        return context.getString(2131757432);
                    case 11:
                        return context.getString(2131757433);
                    case 12:
                        return context.getString(2131757434);
                    case 13:
                        return context.getString(2131757435);
                    case 14:
                        return context.getString(2131757436);
                    case 15:
                        return context.getString(2131757437);
                    case 16:
                        return context.getString(2131757438);
                    case 17:
                        return context.getString(2131757439);
                    case 18:
                        return context.getString(2131757440);
                    case 19:
                        return context.getString(2131757441);
                    case 20:
                        return context.getString(2131757442);
                    case 21:
                        return context.getString(2131757443);
                    case 22:
                        return context.getString(2131757444);
                    case 23:
                        return context.getString(2131757445);
                    case 24:
                        return context.getString(2131757446);
                    case 25:
                        return context.getString(2131757447);
                    default:
                        return "";
                }
            // The table for ordinal 0 and for any ordinal above 4.
            default:
                switch (tile) {
                    case 1:
                        return context.getString(2131758591);
                    case 2:
                        return context.getString(2131758592);
                    case 3:
                        return context.getString(2131758593);
                    case 4:
                        return context.getString(2131758594);
                    case 5:
                        return context.getString(2131758595);
                    case 6:
                        return context.getString(2131758596);
                    case 7:
                        return context.getString(2131758597);
                    case 8:
                        return context.getString(2131758598);
                    case 9:
                        return context.getString(2131758599);
                    case 10:
                        return context.getString(2131758600);
                    case 11:
                        return context.getString(2131758601);
                    case 12:
                        return context.getString(2131758602);
                    case 13:
                        return context.getString(2131758603);
                    case 14:
                        return context.getString(2131758604);
                    case 15:
                        return context.getString(2131758605);
                    case 16:
                        return context.getString(2131758606);
                    case 17:
                        return context.getString(2131758607);
                    case 18:
                        return context.getString(2131758608);
                    case 19:
                        return context.getString(2131758609);
                    case 20:
                        return context.getString(2131758610);
                    case 21:
                        return context.getString(2131758611);
                    case 22:
                        return context.getString(2131758612);
                    case 23:
                        return context.getString(2131758613);
                    case 24:
                        return context.getString(2131758614);
                    case 25:
                        return context.getString(2131758615);
                    default:
                        return "";
                }
        }
    }

    /**
     * This has the same shape as getPrimaryLabel. Ordinals 1 and 2 give "" for any tile, and a
     * tile missing from a table gives "" without consulting another table. Its ordinal-3 ids,
     * 2131756112 to 2131756138, follow on from getPrimaryLabel's.
     */
    private String getSecondaryLabel(int tile) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            case 3:
                switch (tile) {
                    case 1:
                        return context.getString(2131756112);
                    case 2:
                        return context.getString(2131756113);
                    case 3:
                        return context.getString(2131756114);
                    case 4:
                        return context.getString(2131756115);
                    case 5:
                        return context.getString(2131756116);
                    case 6:
                        return context.getString(2131756117);
                    case 7:
                        return context.getString(2131756118);
                    case 8:
                        return context.getString(2131756119);
                    case 9:
                        return context.getString(2131756120);
                    case 10:
                        return context.getString(2131756121);
                    case 11:
                        return context.getString(2131756122);
                    case 12:
                        return context.getString(2131756123);
                    case 13:
                        return context.getString(2131756124);
                    case 14:
                        return context.getString(2131756125);
                    case 15:
                        return context.getString(2131756126);
                    case 16:
                        return context.getString(2131756127);
                    case 17:
                        return context.getString(2131756128);
                    case 18:
                        return context.getString(2131756129);
                    case 19:
                        return context.getString(2131756130);
                    case 20:
                        return context.getString(2131756131);
                    case 21:
                        return context.getString(2131756132);
                    case 22:
                        return context.getString(2131756133);
                    case 23:
                        return context.getString(2131756134);
                    case 24:
                        return context.getString(2131756135);
                    case 25:
                        return context.getString(2131756136);
                    case 26:
                        return context.getString(2131756137);
                    case 27:
                        return context.getString(2131756138);
                    default:
                        return "";
                }
            // The ids run from 2131757448 to 2131757472. Tile 0 or a tile above 25 returns "" from
            // the default case.
            case 4:
                switch (tile) {
                    case 1:
                        return context.getString(2131757448);
                    case 2:
                        return context.getString(2131757449);
                    case 3:
                        return context.getString(2131757450);
                    case 4:
                        return context.getString(2131757451);
                    case 5:
                        return context.getString(2131757452);
                    case 6:
                        return context.getString(2131757453);
                    case 7:
                        return context.getString(2131757454);
                    case 8:
                        return context.getString(2131757455);
                    case 9:
                        return context.getString(2131757456);
                    case 10:
                        return context.getString(2131757457);
                    case 11:
                        return context.getString(2131757458);
                    case 12:
                        return context.getString(2131757459);
                    case 13:
                        return context.getString(2131757460);
                    case 14:
                        return context.getString(2131757461);
                    case 15:
                        return context.getString(2131757462);
                    case 16:
                        return context.getString(2131757463);
                    case 17:
                        return context.getString(2131757464);
                    case 18:
                        return context.getString(2131757465);
                    case 19:
                        return context.getString(2131757466);
                    case 20:
                        return context.getString(2131757467);
                    case 21:
                        return context.getString(2131757468);
                    case 22:
                        return context.getString(2131757469);
                    case 23:
                        return context.getString(2131757470);
                    case 24:
                        return context.getString(2131757471);
                    case 25:
                        return context.getString(2131757472);
                    default:
                        return "";
                }
            // This default table also runs from where getPrimaryLabel's stopped: 2131758616
            // follows 2131758615.
            default:
                switch (tile) {
                    case 1:
                        return context.getString(2131758616);
                    case 2:
                        return context.getString(2131758617);
                    case 3:
                        return context.getString(2131758618);
                    case 4:
                        return context.getString(2131758619);
                    case 5:
                        return context.getString(2131758620);
                    case 6:
                        return context.getString(2131758621);
                    case 7:
                        return context.getString(2131758622);
                    case 8:
                        return context.getString(2131758623);
                    case 9:
                        return context.getString(2131758624);
                    case 10:
                        return context.getString(2131758625);
                    case 11:
                        return context.getString(2131758626);
                    case 12:
                        return context.getString(2131758627);
                    case 13:
                        return context.getString(2131758628);
                    case 14:
                        return context.getString(2131758629);
                    case 15:
                        return context.getString(2131758630);
                    case 16:
                        return context.getString(2131758631);
                    case 17:
                        return context.getString(2131758632);
                    case 18:
                        return context.getString(2131758633);
                    case 19:
                        return context.getString(2131758634);
                    case 20:
                        return context.getString(2131758635);
                    case 21:
                        return context.getString(2131758636);
                    case 22:
                        return context.getString(2131758637);
                    case 23:
                        return context.getString(2131758638);
                    case 24:
                        return context.getString(2131758639);
                    case 25:
                        return context.getString(2131758640);
                    default:
                        return "";
                }
        }
    }

    /**
     * This repeats the shape of the two label lookups above, with no fall-through and with "" for
     * ordinals 1 and 2. Example: ordinal 3 with tile 27 returns 2131756165, and ordinal 4 with
     * tile 27 returns "".
     */
    private String getTertiaryLabel(int tile) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            case 3:
                // The ids run from 2131756139 to 2131756165, directly after getSecondaryLabel's
                // ordinal-3 run.
                switch (tile) {
                    case 1:
                        return context.getString(2131756139);
                    case 2:
                        return context.getString(2131756140);
                    case 3:
                        return context.getString(2131756141);
                    case 4:
                        return context.getString(2131756142);
                    case 5:
                        return context.getString(2131756143);
                    case 6:
                        return context.getString(2131756144);
                    case 7:
                        return context.getString(2131756145);
                    case 8:
                        return context.getString(2131756146);
                    case 9:
                        return context.getString(2131756147);
                    case 10:
                        return context.getString(2131756148);
                    case 11:
                        return context.getString(2131756149);
                    case 12:
                        return context.getString(2131756150);
                    case 13:
                        return context.getString(2131756151);
                    case 14:
                        return context.getString(2131756152);
                    case 15:
                        return context.getString(2131756153);
                    case 16:
                        return context.getString(2131756154);
                    case 17:
                        return context.getString(2131756155);
                    case 18:
                        return context.getString(2131756156);
                    case 19:
                        return context.getString(2131756157);
                    case 20:
                        return context.getString(2131756158);
                    case 21:
                        return context.getString(2131756159);
                    case 22:
                        return context.getString(2131756160);
                    case 23:
                        return context.getString(2131756161);
                    case 24:
                        return context.getString(2131756162);
                    case 25:
                        return context.getString(2131756163);
                    case 26:
                        return context.getString(2131756164);
                    case 27:
                        return context.getString(2131756165);
                    default:
                        return "";
                }
            case 4:
                switch (tile) {
                    case 1:
                        return context.getString(2131757473);
                    case 2:
                        return context.getString(2131757474);
                    case 3:
                        return context.getString(2131757475);
                    case 4:
                        return context.getString(2131757476);
                    case 5:
                        return context.getString(2131757477);
                    case 6:
                        return context.getString(2131757478);
                    case 7:
                        return context.getString(2131757479);
                    case 8:
                        return context.getString(2131757480);
                    case 9:
                        return context.getString(2131757481);
                    case 10:
                        return context.getString(2131757482);
                    case 11:
                        return context.getString(2131757483);
                    case 12:
                        return context.getString(2131757484);
                    case 13:
                        return context.getString(2131757485);
                    case 14:
                        return context.getString(2131757486);
                    case 15:
                        return context.getString(2131757487);
                    case 16:
                        return context.getString(2131757488);
                    case 17:
                        return context.getString(2131757489);
                    case 18:
                        return context.getString(2131757490);
                    case 19:
                        return context.getString(2131757491);
                    case 20:
                        return context.getString(2131757492);
                    case 21:
                        return context.getString(2131757493);
                    case 22:
                        return context.getString(2131757494);
                    case 23:
                        return context.getString(2131757495);
                    case 24:
                        return context.getString(2131757496);
                    case 25:
                        return context.getString(2131757497);
                    default:
                        return "";
                }
            default:
                switch (tile) {
                    case 1:
                        return context.getString(2131758641);
                    case 2:
                        return context.getString(2131758642);
                    case 3:
                        return context.getString(2131758643);
                    case 4:
                        return context.getString(2131758644);
                    case 5:
                        return context.getString(2131758645);
                    case 6:
                        return context.getString(2131758646);
                    case 7:
                        return context.getString(2131758647);
                    case 8:
                        return context.getString(2131758648);
                    case 9:
                        return context.getString(2131758649);
                    case 10:
                        return context.getString(2131758650);
                    case 11:
                        return context.getString(2131758651);
                    case 12:
                        return context.getString(2131758652);
                    case 13:
                        return context.getString(2131758653);
                    case 14:
                        return context.getString(2131758654);
                    case 15:
                        return context.getString(2131758655);
                    case 16:
                        return context.getString(2131758656);
                    case 17:
                        return context.getString(2131758657);
                    case 18:
                        return context.getString(2131758658);
                    case 19:
                        return context.getString(2131758659);
                    case 20:
                        return context.getString(2131758660);
                    case 21:
                        return context.getString(2131758661);
                    case 22:
                        return context.getString(2131758662);
                    case 23:
                        return context.getString(2131758663);
                    case 24:
                        return context.getString(2131758664);
                    case 25:
                        return context.getString(2131758665);
                    default:
                        return "";
                }
        }
    }

    /**
     * This is the fourth label lookup of the same shape, with no fall-through and "" for ordinals
     * 1 and 2. Its ordinal-4 table ends at 2131757522, one id before the first entry of
     * getStatusText's ordinal-4 table.
     */
    private String getQuaternaryLabel(int tile) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            case 3:
                switch (tile) {
                    case 1:
                        return context.getString(2131756166);
                    case 2:
                        return context.getString(2131756167);
                    case 3:
                        return context.getString(2131756168);
                    case 4:
                        return context.getString(2131756169);
                    case 5:
                        return context.getString(2131756170);
                    case 6:
                        return context.getString(2131756171);
                    case 7:
                        return context.getString(2131756172);
                    case 8:
                        return context.getString(2131756173);
                    case 9:
                        return context.getString(2131756174);
                    case 10:
                        return context.getString(2131756175);
                    case 11:
                        return context.getString(2131756176);
                    case 12:
                        return context.getString(2131756177);
                    case 13:
                        return context.getString(2131756178);
                    case 14:
                        return context.getString(2131756179);
                    case 15:
                        return context.getString(2131756180);
                    case 16:
                        return context.getString(2131756181);
                    case 17:
                        return context.getString(2131756182);
                    case 18:
                        return context.getString(2131756183);
                    case 19:
                        return context.getString(2131756184);
                    case 20:
                        return context.getString(2131756185);
                    case 21:
                        return context.getString(2131756186);
                    case 22:
                        return context.getString(2131756187);
                    case 23:
                        return context.getString(2131756188);
                    case 24:
                        return context.getString(2131756189);
                    case 25:
                        return context.getString(2131756190);
                    case 26:
                        return context.getString(2131756191);
                    case 27:
                        return context.getString(2131756192);
                    default:
                        return "";
                }
            // The ids run from 2131757498 to 2131757522. Tile 26 or 27 returns "" here.
            case 4:
                switch (tile) {
                    case 1:
                        return context.getString(2131757498);
                    case 2:
                        return context.getString(2131757499);
                    case 3:
                        return context.getString(2131757500);
                    case 4:
                        return context.getString(2131757501);
                    case 5:
                        return context.getString(2131757502);
                    case 6:
                        return context.getString(2131757503);
                    case 7:
                        return context.getString(2131757504);
                    case 8:
                        return context.getString(2131757505);
                    case 9:
                        return context.getString(2131757506);
                    case 10:
                        return context.getString(2131757507);
                    case 11:
                        return context.getString(2131757508);
                    case 12:
                        return context.getString(2131757509);
                    case 13:
                        return context.getString(2131757510);
                    case 14:
                        return context.getString(2131757511);
                    case 15:
                        return context.getString(2131757512);
                    case 16:
                        return context.getString(2131757513);
                    case 17:
                        return context.getString(2131757514);
                    case 18:
                        return context.getString(2131757515);
                    case 19:
                        return context.getString(2131757516);
                    case 20:
                        return context.getString(2131757517);
                    case 21:
                        return context.getString(2131757518);
                    case 22:
                        return context.getString(2131757519);
                    case 23:
                        return context.getString(2131757520);
                    case 24:
                        return context.getString(2131757521);
                    case 25:
                        return context.getString(2131757522);
                    default:
                        return "";
                }
            default:
                switch (tile) {
                    case 1:
                        return context.getString(2131758666);
                    case 2:
                        return context.getString(2131758667);
                    case 3:
                        return context.getString(2131758668);
                    case 4:
                        return context.getString(2131758669);
                    case 5:
                        return context.getString(2131758670);
                    case 6:
                        return context.getString(2131758671);
                    case 7:
                        return context.getString(2131758672);
                    case 8:
                        return context.getString(2131758673);
                    case 9:
                        return context.getString(2131758674);
                    case 10:
                        return context.getString(2131758675);
                    case 11:
                        return context.getString(2131758676);
                    case 12:
                        return context.getString(2131758677);
                    case 13:
                        return context.getString(2131758678);
                    case 14:
                        return context.getString(2131758679);
                    case 15:
                        return context.getString(2131758680);
                    case 16:
                        return context.getString(2131758681);
                    case 17:
                        return context.getString(2131758682);
                    case 18:
                        return context.getString(2131758683);
                    case 19:
                        return context.getString(2131758684);
                    case 20:
                        return context.getString(2131758685);
                    case 21:
                        return context.getString(2131758686);
                    case 22:
                        return context.getString(2131758687);
                    case 23:
                        return context.getString(2131758688);
                    case 24:
                        return context.getString(2131758689);
                    case 25:
                        return context.getString(2131758690);
                    default:
                        return "";
                }
        }
    }

    // Looks up localized label strings for the current type and a 1-based position.
    // A position missing from one type's table falls through to the next table.
    private String getTitle(final int index) {
        // Ordinals 1 and 2 borrow the 27-entry ordinal-3 table for indexes 26 and 27; for example,
        // ordinal 2 with index 27 returns resource 2131755411. The default table has neither break
        // nor default, so a miss there simply leaves the switch for the trailing return.
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757545);
                    case 2:
                        return context.getString(2131757546);
                    case 3:
                        return context.getString(2131757547);
                    case 4:
                        return context.getString(2131757548);
                    case 5:
                        return context.getString(2131757549);
                    case 6:
                        return context.getString(2131757550);
                    case 7:
                        return context.getString(2131757551);
                    case 8:
                        return context.getString(2131757552);
                    case 9:
                        return context.getString(2131757553);
                    case 10:
                        return context.getString(2131757554);
                    case 11:
                        return context.getString(2131757555);
                    case 12:
                        return context.getString(2131757556);
                    case 13:
                        return context.getString(2131757557);
                    case 14:
                        return context.getString(2131757558);
                    case 15:
                        return context.getString(2131757559);
                    case 16:
                        return context.getString(2131757560);
                    case 17:
                        return context.getString(2131757561);
                    case 18:
                        return context.getString(2131757562);
                    case 19:
                        return context.getString(2131757563);
                    case 20:
                        return context.getString(2131757564);
                    case 21:
                        return context.getString(2131757565);
                    case 22:
                        return context.getString(2131757566);
                    case 23:
                        return context.getString(2131757567);
                    case 24:
                        return context.getString(2131757568);
                    case 25:
                        return context.getString(2131757569);
                }
                // falls through
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756193);
                    case 2:
                        return context.getString(2131756194);
                    case 3:
                        return context.getString(2131756195);
                    case 4:
                        return context.getString(2131756196);
                    case 5:
                        return context.getString(2131756197);
                    case 6:
                        return context.getString(2131756198);
                    case 7:
                        return context.getString(2131756199);
                    case 8:
                        return context.getString(2131756200);
                    case 9:
                        return context.getString(2131756201);
                    case 10:
                        return context.getString(2131756202);
                    case 11:
                        return context.getString(2131756203);
                    case 12:
                        return context.getString(2131756204);
                    case 13:
                        return context.getString(2131756205);
                    case 14:
                        return context.getString(2131756206);
                    case 15:
                        return context.getString(2131756207);
                    case 16:
                        return context.getString(2131756208);
                    case 17:
                        return context.getString(2131756209);
                    case 18:
                        return context.getString(2131756210);
                    case 19:
                        return context.getString(2131756211);
                    case 20:
                        return context.getString(2131756212);
                    case 21:
                        return context.getString(2131756213);
                    case 22:
                        return context.getString(2131756214);
                    case 23:
                        return context.getString(2131756215);
                    case 24:
                        return context.getString(2131756216);
                    case 25:
                        return context.getString(2131756217);
                }
                // falls through
            case 3:
                // This table's ids, 2131755385 to 2131755411, are the lowest of any ordinal-3
                // table in the class.
                switch (index) {
                    case 1:
                        return context.getString(2131755385);
                    case 2:
                        return context.getString(2131755386);
                    case 3:
                        return context.getString(2131755387);
                    case 4:
                        return context.getString(2131755388);
                    case 5:
                        return context.getString(2131755389);
                    case 6:
                        return context.getString(2131755390);
                    case 7:
                        return context.getString(2131755391);
                    case 8:
                        return context.getString(2131755392);
                    case 9:
                        return context.getString(2131755393);
                    case 10:
                        return context.getString(2131755394);
                    case 11:
                        return context.getString(2131755395);
                    case 12:
                        return context.getString(2131755396);
                    case 13:
                        return context.getString(2131755397);
                    case 14:
                        return context.getString(2131755398);
                    case 15:
                        return context.getString(2131755399);
                    case 16:
                        return context.getString(2131755400);
                    case 17:
                        return context.getString(2131755401);
                    case 18:
                        return context.getString(2131755402);
                    case 19:
                        return context.getString(2131755403);
                    case 20:
                        return context.getString(2131755404);
                    case 21:
                        return context.getString(2131755405);
                    case 22:
                        return context.getString(2131755406);
                    case 23:
                        return context.getString(2131755407);
                    case 24:
                        return context.getString(2131755408);
                    case 25:
                        return context.getString(2131755409);
                    case 26:
                        return context.getString(2131755410);
                    case 27:
                        return context.getString(2131755411);
                }
                // falls through
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131756773);
                    case 2:
                        return context.getString(2131756774);
                    case 3:
                        return context.getString(2131756775);
                    case 4:
                        return context.getString(2131756776);
                    case 5:
                        return context.getString(2131756777);
                    case 6:
                        return context.getString(2131756778);
                    case 7:
                        return context.getString(2131756779);
                    case 8:
                        return context.getString(2131756780);
                    case 9:
                        return context.getString(2131756781);
                    case 10:
                        return context.getString(2131756782);
                    case 11:
                        return context.getString(2131756783);
                    case 12:
                        return context.getString(2131756784);
                    case 13:
                        return context.getString(2131756785);
                    case 14:
                        return context.getString(2131756786);
                    case 15:
                        return context.getString(2131756787);
                    case 16:
                        return context.getString(2131756788);
                    case 17:
                        return context.getString(2131756789);
                    case 18:
                        return context.getString(2131756790);
                    case 19:
                        return context.getString(2131756791);
                    case 20:
                        return context.getString(2131756792);
                    case 21:
                        return context.getString(2131756793);
                    case 22:
                        return context.getString(2131756794);
                    case 23:
                        return context.getString(2131756795);
                    case 24:
                        return context.getString(2131756796);
                    case 25:
                        return context.getString(2131756797);
                }
                // falls through
            default:
                switch (index) {
                    case 1:
                        return context.getString(2131757941);
                    case 2:
                        return context.getString(2131757942);
                    case 3:
                        return context.getString(2131757943);
                    case 4:
                        return context.getString(2131757944);
                    case 5:
                        return context.getString(2131757945);
                    case 6:
                        return context.getString(2131757946);
                    case 7:
                        return context.getString(2131757947);
                    case 8:
                        return context.getString(2131757948);
                    case 9:
                        return context.getString(2131757949);
                    case 10:
                        return context.getString(2131757950);
                    case 11:
                        return context.getString(2131757951);
                    case 12:
                        return context.getString(2131757952);
                    case 13:
                        return context.getString(2131757953);
                    case 14:
                        return context.getString(2131757954);
                    case 15:
                        return context.getString(2131757955);
                    case 16:
                        return context.getString(2131757956);
                    case 17:
                        return context.getString(2131757957);
                    case 18:
                        return context.getString(2131757958);
                    case 19:
                        return context.getString(2131757959);
                    case 20:
                        return context.getString(2131757960);
                    case 21:
                        return context.getString(2131757961);
                    case 22:
                        return context.getString(2131757962);
                    case 23:
                        return context.getString(2131757963);
                    case 24:
                        return context.getString(2131757964);
                    case 25:
                        return context.getString(2131757965);
                }
        }
        // Reached for indexes outside 1 to 27 under any ordinal, and for 26 or 27 under ordinal 4,
        // ordinal 0 or ordinals above 4.
        return "";
    }

    /**
     * The control flow is identical to getTitle, reading a parallel set of ids. Each table starts
     * one past the end of the matching getTitle table: ordinal 1 runs 2131757570 to 2131757594,
     * after 2131757569. Example: ordinal 1 with index 26 returns 2131755437 from the ordinal-3
     * table.
     */
    private String getHint(final int index) {
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757570);
                    case 2:
                        return context.getString(2131757571);
                    case 3:
                        return context.getString(2131757572);
                    case 4:
                        return context.getString(2131757573);
                    case 5:
                        return context.getString(2131757574);
                    case 6:
                        return context.getString(2131757575);
                    case 7:
                        return context.getString(2131757576);
                    case 8:
                        return context.getString(2131757577);
                    case 9:
                        return context.getString(2131757578);
                    case 10:
                        return context.getString(2131757579);
                    case 11:
                        return context.getString(2131757580);
                    case 12:
                        return context.getString(2131757581);
                    case 13:
                        return context.getString(2131757582);
                    case 14:
                        return context.getString(2131757583);
                    case 15:
                        return context.getString(2131757584);
                    case 16:
                        return context.getString(2131757585);
                    case 17:
                        return context.getString(2131757586);
                    case 18:
                        return context.getString(2131757587);
                    case 19:
                        return context.getString(2131757588);
                    case 20:
                        return context.getString(2131757589);
                    case 21:
                        return context.getString(2131757590);
                    case 22:
                        return context.getString(2131757591);
                    case 23:
                        return context.getString(2131757592);
                    case 24:
                        return context.getString(2131757593);
                    case 25:
                        return context.getString(2131757594);
                }
                // falls through
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756218);
                    case 2:
                        return context.getString(2131756219);
                    case 3:
                        return context.getString(2131756220);
                    case 4:
                        return context.getString(2131756221);
                    case 5:
                        return context.getString(2131756222);
                    case 6:
                        return context.getString(2131756223);
                    case 7:
                        return context.getString(2131756224);
                    case 8:
                        return context.getString(2131756225);
                    case 9:
                        return context.getString(2131756226);
                    case 10:
                        return context.getString(2131756227);
                    case 11:
                        return context.getString(2131756228);
                    case 12:
                        return context.getString(2131756229);
                    case 13:
                        return context.getString(2131756230);
                    case 14:
                        return context.getString(2131756231);
                    case 15:
                        return context.getString(2131756232);
                    case 16:
                        return context.getString(2131756233);
                    case 17:
                        return context.getString(2131756234);
                    case 18:
                        return context.getString(2131756235);
                    case 19:
                        return context.getString(2131756236);
                    case 20:
                        return context.getString(2131756237);
                    case 21:
                        return context.getString(2131756238);
                    case 22:
                        return context.getString(2131756239);
                    case 23:
                        return context.getString(2131756240);
                    case 24:
                        return context.getString(2131756241);
                    case 25:
                        return context.getString(2131756242);
                }
                // falls through
            case 3:
                // Misses from ordinals 1 and 2 arrive here for indexes 26 and 27. Index 28 or
                // above passes on and ends at the final return.
                switch (index) {
                    case 1:
                        return context.getString(2131755412);
                    case 2:
                        return context.getString(2131755413);
                    case 3:
                        return context.getString(2131755414);
                    case 4:
                        return context.getString(2131755415);
                    case 5:
                        return context.getString(2131755416);
                    case 6:
                        return context.getString(2131755417);
                    case 7:
                        return context.getString(2131755418);
                    case 8:
                        return context.getString(2131755419);
                    case 9:
                        return context.getString(2131755420);
                    case 10:
                        return context.getString(2131755421);
                    case 11:
                        return context.getString(2131755422);
                    case 12:
                        return context.getString(2131755423);
                    case 13:
                        return context.getString(2131755424);
                    case 14:
                        return context.getString(2131755425);
                    case 15:
                        return context.getString(2131755426);
                    case 16:
                        return context.getString(2131755427);
                    case 17:
                        return context.getString(2131755428);
                    case 18:
                        return context.getString(2131755429);
                    case 19:
                        return context.getString(2131755430);
                    case 20:
                        return context.getString(2131755431);
                    case 21:
                        return context.getString(2131755432);
                    case 22:
                        return context.getString(2131755433);
                    case 23:
                        return context.getString(2131755434);
                    case 24:
                        return context.getString(2131755435);
                    case 25:
                        return context.getString(2131755436);
                    case 26:
                        return context.getString(2131755437);
                    case 27:
                        return context.getString(2131755438);
                }
                // falls through
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131756798);
                    case 2:
                        return context.getString(2131756799);
                    case 3:
                        return context.getString(2131756800);
                    case 4:
                        return context.getString(2131756801);
                    case 5:
                        return context.getString(2131756802);
                    case 6:
                        return context.getString(2131756803);
                    case 7:
                        return context.getString(2131756804);
                    case 8:
                        return context.getString(2131756805);
                    case 9:
                        return context.getString(2131756806);
                    case 10:
                        return context.getString(2131756807);
                    case 11:
                        return context.getString(2131756808);
                    case 12:
                        return context.getString(2131756809);
                    case 13:
                        return context.getString(2131756810);
                    case 14:
                        return context.getString(2131756811);
                    case 15:
                        return context.getString(2131756812);
                    case 16:
                        return context.getString(2131756813);
                    case 17:
                        return context.getString(2131756814);
                    case 18:
                        return context.getString(2131756815);
                    case 19:
                        return context.getString(2131756816);
                    case 20:
                        return context.getString(2131756817);
                    case 21:
                        return context.getString(2131756818);
                    case 22:
                        return context.getString(2131756819);
                    case 23:
                        return context.getString(2131756820);
                    case 24:
                        return context.getString(2131756821);
                    case 25:
                        return context.getString(2131756822);
                }
                // falls through
            default:
                switch (index) {
                    case 1:
                        return context.getString(2131757966);
                    case 2:
                        return context.getString(2131757967);
                    case 3:
                        return context.getString(2131757968);
                    case 4:
                        return context.getString(2131757969);
                    case 5:
                        return context.getString(2131757970);
                    case 6:
                        return context.getString(2131757971);
                    case 7:
                        return context.getString(2131757972);
                    case 8:
                        return context.getString(2131757973);
                    case 9:
                        return context.getString(2131757974);
                    case 10:
                        return context.getString(2131757975);
                    case 11:
                        return context.getString(2131757976);
                    case 12:
                        return context.getString(2131757977);
                    case 13:
                        return context.getString(2131757978);
                    case 14:
                        return context.getString(2131757979);
                    case 15:
                        return context.getString(2131757980);
                    case 16:
                        return context.getString(2131757981);
                    case 17:
                        return context.getString(2131757982);
                    case 18:
                        return context.getString(2131757983);
                    case 19:
                        return context.getString(2131757984);
                    case 20:
                        return context.getString(2131757985);
                    case 21:
                        return context.getString(2131757986);
                    case 22:
                        return context.getString(2131757987);
                    case 23:
                        return context.getString(2131757988);
                    case 24:
                        return context.getString(2131757989);
                    case 25:
                        return context.getString(2131757990);
                }
        }
        // The result for indexes no table covers, including 0 and negative values.
        return "";
    }

    /**
     * The fall-through is the same as in getTitle and getHint. The ids continue one past
     * getHint's: ordinal 1 starts at 2131757595. Example: ordinal 2 with index 26 returns
     * 2131755464 from the ordinal-3 table. Ordinal 4 with index 26 ends in "".
     */
    private String getSummary(final int index) {
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757595);
                    case 2:
                        return context.getString(2131757596);
                    case 3:
                        return context.getString(2131757597);
                    case 4:
                        return context.getString(2131757598);
                    case 5:
                        return context.getString(2131757599);
                    case 6:
                        return context.getString(2131757600);
                    case 7:
                        return context.getString(2131757601);
                    case 8:
                        return context.getString(2131757602);
                    case 9:
                        return context.getString(2131757603);
                    case 10:
                        return context.getString(2131757604);
                    case 11:
                        return context.getString(2131757605);
                    case 12:
                        return context.getString(2131757606);
                    case 13:
                        return context.getString(2131757607);
                    case 14:
                        return context.getString(2131757608);
                    case 15:
                        return context.getString(2131757609);
                    case 16:
                        return context.getString(2131757610);
                    case 17:
                        return context.getString(2131757611);
                    case 18:
                        return context.getString(2131757612);
                    case 19:
                        return context.getString(2131757613);
                    case 20:
                        return context.getString(2131757614);
                    case 21:
                        return context.getString(2131757615);
                    case 22:
                        return context.getString(2131757616);
                    case 23:
                        return context.getString(2131757617);
                    case 24:
                        return context.getString(2131757618);
                    case 25:
                        return context.getString(2131757619);
                }
                // falls through
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756243);
                    case 2:
                        return context.getString(2131756244);
                    case 3:
                        return context.getString(2131756245);
                    case 4:
                        return context.getString(2131756246);
                    case 5:
                        return context.getString(2131756247);
                    case 6:
                        return context.getString(2131756248);
                    case 7:
                        return context.getString(2131756249);
                    case 8:
                        return context.getString(2131756250);
                    case 9:
                        return context.getString(2131756251);
                    case 10:
                        return context.getString(2131756252);
                    case 11:
                        return context.getString(2131756253);
                    case 12:
                        return context.getString(2131756254);
                    case 13:
                        return context.getString(2131756255);
                    case 14:
                        return context.getString(2131756256);
                    case 15:
                        return context.getString(2131756257);
                    case 16:
                        return context.getString(2131756258);
                    case 17:
                        return context.getString(2131756259);
                    case 18:
                        return context.getString(2131756260);
                    case 19:
                        return context.getString(2131756261);
                    case 20:
                        return context.getString(2131756262);
                    case 21:
                        return context.getString(2131756263);
                    case 22:
                        return context.getString(2131756264);
                    case 23:
                        return context.getString(2131756265);
                    case 24:
                        return context.getString(2131756266);
                    case 25:
                        return context.getString(2131756267);
                }
                // falls through
            case 3:
                // The ids run from 2131755439 to 2131755465, directly after getHint's ordinal-3
                // table.
                switch (index) {
                    case 1:
                        return context.getString(2131755439);
                    case 2:
                        return context.getString(2131755440);
                    case 3:
                        return context.getString(2131755441);
                    case 4:
                        return context.getString(2131755442);
                    case 5:
                        return context.getString(2131755443);
                    case 6:
                        return context.getString(2131755444);
                    case 7:
                        return context.getString(2131755445);
                    case 8:
                        return context.getString(2131755446);
                    case 9:
                        return context.getString(2131755447);
                    case 10:
                        return context.getString(2131755448);
                    case 11:
                        return context.getString(2131755449);
                    case 12:
                        return context.getString(2131755450);
                    case 13:
                        return context.getString(2131755451);
                    case 14:
                        return context.getString(2131755452);
                    case 15:
                        return context.getString(2131755453);
                    case 16:
                        return context.getString(2131755454);
                    case 17:
                        return context.getString(2131755455);
                    case 18:
                        return context.getString(2131755456);
                    case 19:
                        return context.getString(2131755457);
                    case 20:
                        return context.getString(2131755458);
                    case 21:
                        return context.getString(2131755459);
                    case 22:
                        return context.getString(2131755460);
                    case 23:
                        return context.getString(2131755461);
                    case 24:
                        return context.getString(2131755462);
                    case 25:
                        return context.getString(2131755463);
                    case 26:
                        return context.getString(2131755464);
                    case 27:
                        return context.getString(2131755465);
                }
                // falls through
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131756823);
                    case 2:
                        return context.getString(2131756824);
                    case 3:
                        return context.getString(2131756825);
                    case 4:
                        return context.getString(2131756826);
                    case 5:
                        return context.getString(2131756827);
                    case 6:
                        return context.getString(2131756828);
                    case 7:
                        return context.getString(2131756829);
                    case 8:
                        return context.getString(2131756830);
                    case 9:
                        return context.getString(2131756831);
                    case 10:
                        return context.getString(2131756832);
                    case 11:
                        return context.getString(2131756833);
                    case 12:
                        return context.getString(2131756834);
                    case 13:
                        return context.getString(2131756835);
                    case 14:
                        return context.getString(2131756836);
                    case 15:
                        return context.getString(2131756837);
                    case 16:
                        return context.getString(2131756838);
                    case 17:
                        return context.getString(2131756839);
                    case 18:
                        return context.getString(2131756840);
                    case 19:
                        return context.getString(2131756841);
                    case 20:
                        return context.getString(2131756842);
                    case 21:
                        return context.getString(2131756843);
                    case 22:
                        return context.getString(2131756844);
                    case 23:
                        return context.getString(2131756845);
                    case 24:
                        return context.getString(2131756846);
                    case 25:
                        return context.getString(2131756847);
                }
                // falls through
            default:
                switch (index) {
                    case 1:
                        return context.getString(2131757991);
                    case 2:
                        return context.getString(2131757992);
                    case 3:
                        return context.getString(2131757993);
                    case 4:
                        return context.getString(2131757994);
                    case 5:
                        return context.getString(2131757995);
                    case 6:
                        return context.getString(2131757996);
                    case 7:
                        return context.getString(2131757997);
                    case 8:
                        return context.getString(2131757998);
                    case 9:
                        return context.getString(2131757999);
                    case 10:
                        return context.getString(2131758000);
                    case 11:
                        return context.getString(2131758001);
                    case 12:
                        return context.getString(2131758002);
                    case 13:
                        return context.getString(2131758003);
                    case 14:
                        return context.getString(2131758004);
                    case 15:
                        return context.getString(2131758005);
                    case 16:
                        return context.getString(2131758006);
                    case 17:
                        return context.getString(2131758007);
                    case 18:
                        return context.getString(2131758008);
                    case 19:
                        return context.getString(2131758009);
                    case 20:
                        return context.getString(2131758010);
                    case 21:
                        return context.getString(2131758011);
                    case 22:
                        return context.getString(2131758012);
                    case 23:
                        return context.getString(2131758013);
                    case 24:
                        return context.getString(2131758014);
                    case 25:
                        return context.getString(2131758015);
                }
        }
        // Reached when the default table misses, after direct entry or fall-through.
        return "";
    }

    /**
     * Maps a Language value and a 1-based index to a title, subtitle or hint string from the app's
     * resources. Index 0 and negative indexes have no entry in any table and yield "".
     */
  // An index without an entry in the table for the current type falls through to the next table.
  private String getTitle2(int i)
  {
    // No return follows the switch. The default table's own default case is the single place a
    // miss ends, and every path through the outer switch reaches it. Example: ordinal 1 with i =
    // 27 passes the two 25-entry tables and returns 2131755492 from the ordinal-3 table.
    switch (type.ordinal())
    {
    case 1:
        switch (i)
        {
          case 1: 			return this.context.getString(2131757620);
          case 2:				return this.context.getString(2131757621);
          case 3:				return this.context.getString(2131757622);
          case 4:				return this.context.getString(2131757623);
          case 5:				return this.context.getString(2131757624);
          case 6:				return this.context.getString(2131757625);
          case 7:				return this.context.getString(2131757626);
          case 8:				return this.context.getString(2131757627);
          case 9:				return this.context.getString(2131757628);
          case 10:			return this.context.getString(2131757629);
          case 11:			return this.context.getString(2131757630);
          case 12:			return this.context.getString(2131757631);
          case 13:			return this.context.getString(2131757632);
          case 14:			return this.context.getString(2131757633);
          case 15:			return this.context.getString(2131757634);
          case 16:			return this.context.getString(2131757635);
          case 17:			return this.context.getString(2131757636);
          case 18:			return this.context.getString(2131757637);
          case 19:			return this.context.getString(2131757638);
          case 20:			return this.context.getString(2131757639);
          case 21:			return this.context.getString(2131757640);
          case 22:			return this.context.getString(2131757641);
          case 23:			return this.context.getString(2131757642);
          case 24:			return this.context.getString(2131757643);
          case 25:			return this.context.getString(2131757644);
        }
    case 2:
        switch (i)
        {
            case 1: 			return this.context.getString(2131756268);
            case 2:				return this.context.getString(2131756269);
            case 3:				return this.context.getString(2131756270);
            case 4:				return this.context.getString(2131756271);
            case 5:				return this.context.getString(2131756272);
            case 6:				return this.context.getString(2131756273);
            case 7:				return this.context.getString(2131756274);
            case 8:				return this.context.getString(2131756275);
            case 9:				return this.context.getString(2131756276);
            case 10:			return this.context.getString(2131756277);
            case 11:			return this.context.getString(2131756278);
            case 12:			return this.context.getString(2131756279);
            case 13:			return this.context.getString(2131756280);
            case 14:			return this.context.getString(2131756281);
            case 15:			return this.context.getString(2131756282);
            case 16:			return this.context.getString(2131756283);
            case 17:			return this.context.getString(2131756284);
            case 18:			return this.context.getString(2131756285);
            case 19:			return this.context.getString(2131756286);
            case 20:			return this.context.getString(2131756287);
            case 21:			return this.context.getString(2131756288);
            case 22:			return this.context.getString(2131756289);
            case 23:			return this.context.getString(2131756290);
            case 24:			return this.context.getString(2131756291);
            case 25:			return this.context.getString(2131756292);
        }
    // The ids run from 2131755466 to 2131755492, continuing from getSummary's ordinal-3 run.
    case 3:
        switch (i)
        {
          case 1: 			return this.context.getString(2131755466);
          case 2:				return this.context.getString(2131755467);
          case 3:				return this.context.getString(2131755468);
          case 4:				return this.context.getString(2131755469);
          case 5:				return this.context.getString(2131755470);
          case 6:				return this.context.getString(2131755471);
          case 7:				return this.context.getString(2131755472);
          case 8:				return this.context.getString(2131755473);
          case 9:				return this.context.getString(2131755474);
          case 10:			return this.context.getString(2131755475);
          case 11:			return this.context.getString(2131755476);
          case 12:			return this.context.getString(2131755477);
          case 13:			return this.context.getString(2131755478);
          case 14:			return this.context.getString(2131755479);
          case 15:			return this.context.getString(2131755480);
          case 16:			return this.context.getString(2131755481);
          case 17:			return this.context.getString(2131755482);
          case 18:			return this.context.getString(2131755483);
          case 19:			return this.context.getString(2131755484);
          case 20:			return this.context.getString(2131755485);
          case 21:			return this.context.getString(2131755486);
          case 22:			return this.context.getString(2131755487);
          case 23:			return this.context.getString(2131755488);
          case 24:			return this.context.getString(2131755489);
          case 25:			return this.context.getString(2131755490);
          case 26:			return this.context.getString(2131755491);
          case 27:			return this.context.getString(2131755492);
        }
    case 4:
  	  switch (i)
        {
          case 1: 			return this.context.getString(2131756848);
          case 2:				return this.context.getString(2131756849);
          case 3:				return this.context.getString(2131756850);
          case 4:				return this.context.getString(2131756851);
          case 5:				return this.context.getString(2131756852);
          case 6:				return this.context.getString(2131756853);
          case 7:				return this.context.getString(2131756854);
          case 8:				return this.context.getString(2131756855);
          case 9:				return this.context.getString(2131756856);
          case 10:			return this.context.getString(2131756857);
          case 11:			return this.context.getString(2131756858);
          case 12:			return this.context.getString(2131756859);
          case 13:			return this.context.getString(2131756860);
          case 14:			return this.context.getString(2131756861);
          case 15:			return this.context.getString(2131756862);
          case 16:			return this.context.getString(2131756863);
          case 17:			return this.context.getString(2131756864);
          case 18:			return this.context.getString(2131756865);
          case 19:			return this.context.getString(2131756866);
          case 20:			return this.context.getString(2131756867);
          case 21:			return this.context.getString(2131756868);
          case 22:			return this.context.getString(2131756869);
          case 23:			return this.context.getString(2131756870);
          case 24:			return this.context.getString(2131756871);
          case 25:			return this.context.getString(2131756872);
        }
    default:
  	  switch (i)
        {
          case 1: 			return this.context.getString(2131758016);
          case 2:				return this.context.getString(2131758017);
          case 3:				return this.context.getString(2131758018);
          case 4:				return this.context.getString(2131758019);
          case 5:				return this.context.getString(2131758020);
          case 6:				return this.context.getString(2131758021);
          case 7:				return this.context.getString(2131758022);
          case 8:				return this.context.getString(2131758023);
          case 9:				return this.context.getString(2131758024);
          case 10:			return this.context.getString(2131758025);
          case 11:			return this.context.getString(2131758026);
          case 12:			return this.context.getString(2131758027);
          case 13:			return this.context.getString(2131758028);
          case 14:			return this.context.getString(2131758029);
          case 15:			return this.context.getString(2131758030);
          case 16:			return this.context.getString(2131758031);
          case 17:			return this.context.getString(2131758032);
          case 18:			return this.context.getString(2131758033);
          case 19:			return this.context.getString(2131758034);
          case 20:			return this.context.getString(2131758035);
          case 21:			return this.context.getString(2131758036);
          case 22:			return this.context.getString(2131758037);
          case 23:			return this.context.getString(2131758038);
          case 24:			return this.context.getString(2131758039);
          case 25:			return this.context.getString(2131758040);
          // This is the method's only default case. It covers i = 0, negative values and values
          // above 27 under every ordinal, and 26 or 27 under ordinal 4, ordinal 0 and ordinals
          // above 4.
          default: return "";
        }
      }
  }


  // An index without an entry in the table for the current type falls through to the next table.
  private String getSubtitle(int i)
  {
    // Same shape and fall-through as getTitle2. Each subtitle table's ids start one past the last
    // id of the matching title table. For example, type-1 titles end at 2131757644 and type-1
    // subtitles begin at 2131757645.
    switch (type.ordinal())
    {
    // Example: ordinal 2 with i = 26 passes both 25-entry tables and resolves to 2131755518 from
    // the ordinal-3 table. Ordinal 4 with the same i ends at the default case with "".
    case 1:		switch (i)
      {
      case 1: 			return this.context.getString(2131757645);
      case 2:				return this.context.getString(2131757646);
      case 3:				return this.context.getString(2131757647);
      case 4:				return this.context.getString(2131757648);
      case 5:				return this.context.getString(2131757649);
      case 6:				return this.context.getString(2131757650);
      case 7:				return this.context.getString(2131757651);
      case 8:				return this.context.getString(2131757652);
      case 9:				return this.context.getString(2131757653);
      case 10:			return this.context.getString(2131757654);
      case 11:			return this.context.getString(2131757655);
      case 12:			return this.context.getString(2131757656);
      case 13:			return this.context.getString(2131757657);
      case 14:			return this.context.getString(2131757658);
      case 15:			return this.context.getString(2131757659);
      case 16:			return this.context.getString(2131757660);
      case 17:			return this.context.getString(2131757661);
      case 18:			return this.context.getString(2131757662);
      case 19:			return this.context.getString(2131757663);
      case 20:			return this.context.getString(2131757664);
      case 21:			return this.context.getString(2131757665);
      case 22:			return this.context.getString(2131757666);
      case 23:			return this.context.getString(2131757667);
      case 24:			return this.context.getString(2131757668);
      case 25:			return this.context.getString(2131757669);
      }
    case 2:		switch (i)
    {
        case 1: 			return this.context.getString(2131756293);
        case 2:				return this.context.getString(2131756294);
        case 3:				return this.context.getString(2131756295);
        case 4:				return this.context.getString(2131756296);
        case 5:				return this.context.getString(2131756297);
        case 6:				return this.context.getString(2131756298);
        case 7:				return this.context.getString(2131756299);
        case 8:				return this.context.getString(2131756300);
        case 9:				return this.context.getString(2131756301);
        case 10:			return this.context.getString(2131756302);
        case 11:			return this.context.getString(2131756303);
        case 12:			return this.context.getString(2131756304);
        case 13:			return this.context.getString(2131756305);
        case 14:			return this.context.getString(2131756306);
        case 15:			return this.context.getString(2131756307);
        case 16:			return this.context.getString(2131756308);
        case 17:			return this.context.getString(2131756309);
        case 18:			return this.context.getString(2131756310);
        case 19:			return this.context.getString(2131756311);
        case 20:			return this.context.getString(2131756312);
        case 21:			return this.context.getString(2131756313);
        case 22:			return this.context.getString(2131756314);
        case 23:			return this.context.getString(2131756315);
        case 24:			return this.context.getString(2131756316);
        case 25:			return this.context.getString(2131756317);
    }
    // The ordinal-3 subtitles, 2131755493 to 2131755519, begin one past the last ordinal-3 title
    // in getTitle2.
    case 3:
      switch (i)
      {
      case 1: 			return this.context.getString(2131755493);
      case 2:				return this.context.getString(2131755494);
      case 3:				return this.context.getString(2131755495);
      case 4:				return this.context.getString(2131755496);
      case 5:				return this.context.getString(2131755497);
      case 6:				return this.context.getString(2131755498);
      case 7:				return this.context.getString(2131755499);
      case 8:				return this.context.getString(2131755500);
      case 9:				return this.context.getString(2131755501);
      case 10:			return this.context.getString(2131755502);
      case 11:			return this.context.getString(2131755503);
      case 12:			return this.context.getString(2131755504);
      case 13:			return this.context.getString(2131755505);
      case 14:			return this.context.getString(2131755506);
      case 15:			return this.context.getString(2131755507);
      case 16:			return this.context.getString(2131755508);
      case 17:			return this.context.getString(2131755509);
      case 18:			return this.context.getString(2131755510);
      case 19:			return this.context.getString(2131755511);
      case 20:			return this.context.getString(2131755512);
      case 21:			return this.context.getString(2131755513);
      case 22:			return this.context.getString(2131755514);
      case 23:			return this.context.getString(2131755515);
      case 24:			return this.context.getString(2131755516);
      case 25:			return this.context.getString(2131755517);
      case 26:			return this.context.getString(2131755518);
      case 27:			return this.context.getString(2131755519);
      }
    case 4:
      switch (i)
      {
      case 1: 			return this.context.getString(2131756873);
      case 2:				return this.context.getString(2131756874);
      case 3:				return this.context.getString(2131756875);
      case 4:				return this.context.getString(2131756876);
      case 5:				return this.context.getString(2131756877);
      case 6:				return this.context.getString(2131756878);
      case 7:				return this.context.getString(2131756879);
      case 8:				return this.context.getString(2131756880);
      case 9:				return this.context.getString(2131756881);
      case 10:			return this.context.getString(2131756882);
      case 11:			return this.context.getString(2131756883);
      case 12:			return this.context.getString(2131756884);
      case 13:			return this.context.getString(2131756885);
      case 14:			return this.context.getString(2131756886);
      case 15:			return this.context.getString(2131756887);
      case 16:			return this.context.getString(2131756888);
      case 17:			return this.context.getString(2131756889);
      case 18:			return this.context.getString(2131756890);
      case 19:			return this.context.getString(2131756891);
      case 20:			return this.context.getString(2131756892);
      case 21:			return this.context.getString(2131756893);
      case 22:			return this.context.getString(2131756894);
      case 23:			return this.context.getString(2131756895);
      case 24:			return this.context.getString(2131756896);
      case 25:			return this.context.getString(2131756897);
      }
    default:
      switch (i)
      {
      case 1: 			return this.context.getString(2131758041);
      case 2:				return this.context.getString(2131758042);
      case 3:				return this.context.getString(2131758043);
      case 4:				return this.context.getString(2131758044);
      case 5:				return this.context.getString(2131758045);
      case 6:				return this.context.getString(2131758046);
      case 7:				return this.context.getString(2131758047);
      case 8:				return this.context.getString(2131758048);
      case 9:				return this.context.getString(2131758049);
      case 10:			return this.context.getString(2131758050);
      case 11:			return this.context.getString(2131758051);
      case 12:			return this.context.getString(2131758052);
      case 13:			return this.context.getString(2131758053);
      case 14:			return this.context.getString(2131758054);
      case 15:			return this.context.getString(2131758055);
      case 16:			return this.context.getString(2131758056);
      case 17:			return this.context.getString(2131758057);
      case 18:			return this.context.getString(2131758058);
      case 19:			return this.context.getString(2131758059);
      case 20:			return this.context.getString(2131758060);
      case 21:			return this.context.getString(2131758061);
      case 22:			return this.context.getString(2131758062);
      case 23:			return this.context.getString(2131758063);
      case 24:			return this.context.getString(2131758064);
      case 25:			return this.context.getString(2131758065);
      // This is the only exit for a miss, reached for any index no earlier table holds.
      default: return "";
      }
    }
  } 

  
  // An index without an entry in the table for the current type falls through to the next table.
  private String getHint2(int i)
  {
    // This method differs from getTitle2 and getSubtitle. Ordinals 1 and 2 return "" for every
    // index, including out-of-range ones. As a result, they never reach the type-3 hints.
    switch (type.ordinal())
    {
    // Every case below returns "", and the return after the switch covers all other indexes, so
    // the table contents never matter to the result.
    case 1:		switch (i)
      {
      case 1: 			return "";
      case 2:				return "";
      case 3:				return "";
      case 4:				return "";
      case 5:				return "";
      case 6:				return "";
      case 7:				return "";
      case 8:				return "";
      case 9:				return "";
      case 10:			return "";
      case 11:			return "";
      case 12:			return "";
      case 13:			return "";
      case 14:			return "";
      case 15:			return "";
      case 16:			return "";
      case 17:			return "";
      case 18:			return "";
      case 19:			return "";
      case 20:			return "";
      case 21:			return "";
      case 22:			return "";
      case 23:			return "";
      case 24:			return "";
      case 25:			return "";
      }
    // Removing this line alone would change nothing, because the ordinal-2 block below also ends
    // in return "". Removing both returns would let indexes 26 and 27 under ordinals 1 and 2 reach
    // the ordinal-3 hints, such as 2131755545 for 26.
    return "";
    case 2:		switch (i)
    {
        case 1: 			return "";
        case 2:				return "";
        case 3:				return "";
        case 4:				return "";
        case 5:				return "";
        case 6:				return "";
        case 7:				return "";
        case 8:				return "";
        case 9:				return "";
        case 10:			return "";
        case 11:			return "";
        case 12:			return "";
        case 13:			return "";
        case 14:			return "";
        case 15:			return "";
        case 16:			return "";
        case 17:			return "";
        case 18:			return "";
        case 19:			return "";
        case 20:			return "";
        case 21:			return "";
        case 22:			return "";
        case 23:			return "";
        case 24:			return "";
        case 25:			return "";
    }
        // Together with the return above, this keeps ordinals 1 and 2 out of the tables that
        // follow.
        return "";
    // Ordinal 3 falls through to the ordinal-4 and default tables on a miss, but those cover only
    // 1 to 25. An index of 0 or 28 therefore still ends at the final return.
    case 3:
      switch (i)
      {
      case 1: 			return this.context.getString(2131755520);
      case 2:				return this.context.getString(2131755521);
      case 3:				return this.context.getString(2131755522);
      case 4:				return this.context.getString(2131755523);
      case 5:				return this.context.getString(2131755524);
      case 6:				return this.context.getString(2131755525);
      case 7:				return this.context.getString(2131755526);
      case 8:				return this.context.getString(2131755527);
      case 9:				return this.context.getString(2131755528);
      case 10:			return this.context.getString(2131755529);
      case 11:			return this.context.getString(2131755530);
      case 12:			return this.context.getString(2131755531);
      case 13:			return this.context.getString(2131755532);
      case 14:			return this.context.getString(2131755533);
      case 15:			return this.context.getString(2131755534);
      case 16:			return this.context.getString(2131755535);
      case 17:			return this.context.getString(2131755536);
      case 18:			return this.context.getString(2131755537);
      case 19:			return this.context.getString(2131755538);
      case 20:			return this.context.getString(2131755539);
      case 21:			return this.context.getString(2131755540);
      case 22:			return this.context.getString(2131755541);
      case 23:			return this.context.getString(2131755542);
      case 24:			return this.context.getString(2131755543);
      case 25:			return this.context.getString(2131755544);
      case 26:			return this.context.getString(2131755545);
      case 27:			return this.context.getString(2131755546);
      }
    case 4:
      switch (i)
      {
      case 1: 			return this.context.getString(2131756898);
      case 2:				return this.context.getString(2131756899);
      case 3:				return this.context.getString(2131756900);
      case 4:				return this.context.getString(2131756901);
      case 5:				return this.context.getString(2131756902);
      case 6:				return this.context.getString(2131756903);
      case 7:				return this.context.getString(2131756904);
      case 8:				return this.context.getString(2131756905);
      case 9:				return this.context.getString(2131756906);
      case 10:			return this.context.getString(2131756907);
      case 11:			return this.context.getString(2131756908);
      case 12:			return this.context.getString(2131756909);
      case 13:			return this.context.getString(2131756910);
      case 14:			return this.context.getString(2131756911);
      case 15:			return this.context.getString(2131756912);
      case 16:			return this.context.getString(2131756913);
      case 17:			return this.context.getString(2131756914);
      case 18:			return this.context.getString(2131756915);
      case 19:			return this.context.getString(2131756916);
      case 20:			return this.context.getString(2131756917);
      case 21:			return this.context.getString(2131756918);
      case 22:			return this.context.getString(2131756919);
      case 23:			return this.context.getString(2131756920);
      case 24:			return this.context.getString(2131756921);
      case 25:			return this.context.getString(2131756922);
      }
    default:
      switch (i)
      {
      case 1: 			return this.context.getString(2131758066);
      case 2:				return this.context.getString(2131758067);
      case 3:				return this.context.getString(2131758068);
      case 4:				return this.context.getString(2131758069);
      case 5:				return this.context.getString(2131758070);
      case 6:				return this.context.getString(2131758071);
      case 7:				return this.context.getString(2131758072);
      case 8:				return this.context.getString(2131758073);
      case 9:				return this.context.getString(2131758074);
      case 10:			return this.context.getString(2131758075);
      case 11:			return this.context.getString(2131758076);
      case 12:			return this.context.getString(2131758077);
      case 13:			return this.context.getString(2131758078);
      case 14:			return this.context.getString(2131758079);
      case 15:			return this.context.getString(2131758080);
      case 16:			return this.context.getString(2131758081);
      case 17:			return this.context.getString(2131758082);
      case 18:			return this.context.getString(2131758083);
      case 19:			return this.context.getString(2131758084);
      case 20:			return this.context.getString(2131758085);
      case 21:			return this.context.getString(2131758086);
      case 22:			return this.context.getString(2131758087);
      case 23:			return this.context.getString(2131758088);
      case 24:			return this.context.getString(2131758089);
      case 25:			return this.context.getString(2131758090);
      }
    }
    // Reached by misses from ordinal 3, ordinal 4, ordinal 0 and ordinals above 4. The default
    // table here has no default case, unlike those in getTitle2 and getSubtitle.
    return "";
  }

  private String getTitle3(int c) {
    // The string set is chosen by the language's position in its enum; positions 1 and 2 have none.
    switch (type.ordinal()) {
      // Ordinals 1 and 2 break out at once, so the final return gives them "" for every c.
      case 1:
      case 2:
        break;
      case 3:
        // Each table ends with break, so a miss is not looked up in later tables as it is in
        // getTitle2. Ordinal 3 with c = 28 returns "" directly. Positions 26 and 27 exist only for
        // ordinal 3.
        switch (c) {
          case 1: return context.getString(2131755547);
          case 2: return context.getString(2131755548);
          case 3: return context.getString(2131755549);
          case 4: return context.getString(2131755550);
          case 5: return context.getString(2131755551);
          case 6: return context.getString(2131755552);
          case 7: return context.getString(2131755553);
          case 8: return context.getString(2131755554);
          case 9: return context.getString(2131755555);
          case 10: return context.getString(2131755556);
          case 11: return context.getString(2131755557);
          case 12: return context.getString(2131755558);
          case 13: return context.getString(2131755559);
          case 14: return context.getString(2131755560);
          case 15: return context.getString(2131755561);
          case 16: return context.getString(2131755562);
          case 17: return context.getString(2131755563);
          case 18: return context.getString(2131755564);
          case 19: return context.getString(2131755565);
          case 20: return context.getString(2131755566);
          case 21: return context.getString(2131755567);
          case 22: return context.getString(2131755568);
          case 23: return context.getString(2131755569);
          case 24: return context.getString(2131755570);
          case 25: return context.getString(2131755571);
          case 26: return context.getString(2131755572);
          case 27: return context.getString(2131755573);
        }
        // This break skips the ordinal-4 and default tables. Without it, ordinal-3 misses would
        // reach them but still end in "", since they cover only 1 to 25.
        break;
      case 4:
        switch (c) {
          case 1: return context.getString(2131756923);
          case 2: return context.getString(2131756924);
          case 3: return context.getString(2131756925);
          case 4: return context.getString(2131756926);
          case 5: return context.getString(2131756927);
          case 6: return context.getString(2131756928);
          case 7: return context.getString(2131756929);
          case 8: return context.getString(2131756930);
          case 9: return context.getString(2131756931);
          case 10: return context.getString(2131756932);
          case 11: return context.getString(2131756933);
          case 12: return context.getString(2131756934);
          case 13: return context.getString(2131756935);
          case 14: return context.getString(2131756936);
          case 15: return context.getString(2131756937);
          case 16: return context.getString(2131756938);
          case 17: return context.getString(2131756939);
          case 18: return context.getString(2131756940);
          case 19: return context.getString(2131756941);
          case 20: return context.getString(2131756942);
          case 21: return context.getString(2131756943);
          case 22: return context.getString(2131756944);
          case 23: return context.getString(2131756945);
          case 24: return context.getString(2131756946);
          case 25: return context.getString(2131756947);
        }
        break;
      default:
        switch (c) {
          case 1: return context.getString(2131758091);
          case 2: return context.getString(2131758092);
          case 3: return context.getString(2131758093);
          case 4: return context.getString(2131758094);
          case 5: return context.getString(2131758095);
          case 6: return context.getString(2131758096);
          case 7: return context.getString(2131758097);
          case 8: return context.getString(2131758098);
          case 9: return context.getString(2131758099);
          case 10: return context.getString(2131758100);
          case 11: return context.getString(2131758101);
          case 12: return context.getString(2131758102);
          case 13: return context.getString(2131758103);
          case 14: return context.getString(2131758104);
          case 15: return context.getString(2131758105);
          case 16: return context.getString(2131758106);
          case 17: return context.getString(2131758107);
          case 18: return context.getString(2131758108);
          case 19: return context.getString(2131758109);
          case 20: return context.getString(2131758110);
          case 21: return context.getString(2131758111);
          case 22: return context.getString(2131758112);
          case 23: return context.getString(2131758113);
          case 24: return context.getString(2131758114);
          case 25: return context.getString(2131758115);
        }
        break;
    }
    // This is the single result for any miss and for ordinals 1 and 2.
    return "";
  }

  /**
   * This has the same shape as getTitle3: ordinals 1 and 2 give "", and each table breaks instead
   * of falling through. Its ids continue one past getTitle3's: the ordinal-3 table starts at
   * 2131755574, after 2131755573.
   */
  private String getSubtitle2(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
        // 27 entries, 2131755574 to 2131755600. Any other c breaks to the final "".
        switch (c) {
          case 1: return context.getString(2131755574);
          case 2: return context.getString(2131755575);
          case 3: return context.getString(2131755576);
          case 4: return context.getString(2131755577);
          case 5: return context.getString(2131755578);
          case 6: return context.getString(2131755579);
          case 7: return context.getString(2131755580);
          case 8: return context.getString(2131755581);
          case 9: return context.getString(2131755582);
          case 10: return context.getString(2131755583);
          case 11: return context.getString(2131755584);
          case 12: return context.getString(2131755585);
          case 13: return context.getString(2131755586);
          case 14: return context.getString(2131755587);
          case 15: return context.getString(2131755588);
          case 16: return context.getString(2131755589);
          case 17: return context.getString(2131755590);
          case 18: return context.getString(2131755591);
          case 19: return context.getString(2131755592);
          case 20: return context.getString(2131755593);
          case 21: return context.getString(2131755594);
          case 22: return context.getString(2131755595);
          case 23: return context.getString(2131755596);
          case 24: return context.getString(2131755597);
          case 25: return context.getString(2131755598);
          case 26: return context.getString(2131755599);
          case 27: return context.getString(2131755600);
        }
        break;
      case 4:
        switch (c) {
          case 1: return context.getString(2131756948);
          case 2: return context.getString(2131756949);
          case 3: return context.getString(2131756950);
          case 4: return context.getString(2131756951);
          case 5: return context.getString(2131756952);
          case 6: return context.getString(2131756953);
          case 7: return context.getString(2131756954);
          case 8: return context.getString(2131756955);
          case 9: return context.getString(2131756956);
          case 10: return context.getString(2131756957);
          case 11: return context.getString(2131756958);
          case 12: return context.getString(2131756959);
          case 13: return context.getString(2131756960);
          case 14: return context.getString(2131756961);
          case 15: return context.getString(2131756962);
          case 16: return context.getString(2131756963);
          case 17: return context.getString(2131756964);
          case 18: return context.getString(2131756965);
          case 19: return context.getString(2131756966);
          case 20: return context.getString(2131756967);
          case 21: return context.getString(2131756968);
          case 22: return context.getString(2131756969);
          case 23: return context.getString(2131756970);
          case 24: return context.getString(2131756971);
          case 25: return context.getString(2131756972);
        }
        break;
      default:
        switch (c) {
          case 1: return context.getString(2131758116);
          case 2: return context.getString(2131758117);
          case 3: return context.getString(2131758118);
          case 4: return context.getString(2131758119);
          case 5: return context.getString(2131758120);
          case 6: return context.getString(2131758121);
          case 7: return context.getString(2131758122);
          case 8: return context.getString(2131758123);
          case 9: return context.getString(2131758124);
          case 10: return context.getString(2131758125);
          case 11: return context.getString(2131758126);
          case 12: return context.getString(2131758127);
          case 13: return context.getString(2131758128);
          case 14: return context.getString(2131758129);
          case 15: return context.getString(2131758130);
          case 16: return context.getString(2131758131);
          case 17: return context.getString(2131758132);
          case 18: return context.getString(2131758133);
          case 19: return context.getString(2131758134);
          case 20: return context.getString(2131758135);
          case 21: return context.getString(2131758136);
          case 22: return context.getString(2131758137);
          case 23: return context.getString(2131758138);
          case 24: return context.getString(2131758139);
          case 25: return context.getString(2131758140);
        }
        break;
    }
    // The result for ordinals 1 and 2 and for any c no table holds.
    return "";
  }

  /**
   * This is the same shape as getTitle3 and getSubtitle2, with no fall-through and "" for ordinals
   * 1 and 2. Example: ordinal 3 with c = 26 returns 2131755626, while ordinal 4 or the default
   * table with c = 26 returns "".
   */
  private String getDescription(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
        // The ids run from 2131755601 to 2131755627, directly after getSubtitle2's ordinal-3
        // table.
        switch (c) {
          case 1: return context.getString(2131755601);
          case 2: return context.getString(2131755602);
          case 3: return context.getString(2131755603);
          case 4: return context.getString(2131755604);
          case 5: return context.getString(2131755605);
          case 6: return context.getString(2131755606);
          case 7: return context.getString(2131755607);
          case 8: return context.getString(2131755608);
          case 9: return context.getString(2131755609);
          case 10: return context.getString(2131755610);
          case 11: return context.getString(2131755611);
          case 12: return context.getString(2131755612);
          case 13: return context.getString(2131755613);
          case 14: return context.getString(2131755614);
          case 15: return context.getString(2131755615);
          case 16: return context.getString(2131755616);
          case 17: return context.getString(2131755617);
          case 18: return context.getString(2131755618);
          case 19: return context.getString(2131755619);
          case 20: return context.getString(2131755620);
          case 21: return context.getString(2131755621);
          case 22: return context.getString(2131755622);
          case 23: return context.getString(2131755623);
          case 24: return context.getString(2131755624);
          case 25: return context.getString(2131755625);
          case 26: return context.getString(2131755626);
          case 27: return context.getString(2131755627);
        }
        break;
      case 4:
        switch (c) {
          case 1: return context.getString(2131756973);
          case 2: return context.getString(2131756974);
          case 3: return context.getString(2131756975);
          case 4: return context.getString(2131756976);
          case 5: return context.getString(2131756977);
          case 6: return context.getString(2131756978);
          case 7: return context.getString(2131756979);
          case 8: return context.getString(2131756980);
          case 9: return context.getString(2131756981);
          case 10: return context.getString(2131756982);
          case 11: return context.getString(2131756983);
          case 12: return context.getString(2131756984);
          case 13: return context.getString(2131756985);
          case 14: return context.getString(2131756986);
          case 15: return context.getString(2131756987);
          case 16: return context.getString(2131756988);
          case 17: return context.getString(2131756989);
          case 18: return context.getString(2131756990);
          case 19: return context.getString(2131756991);
          case 20: return context.getString(2131756992);
          case 21: return context.getString(2131756993);
          case 22: return context.getString(2131756994);
          case 23: return context.getString(2131756995);
          case 24: return context.getString(2131756996);
          case 25: return context.getString(2131756997);
        }
        break;
      default:
        switch (c) {
          case 1: return context.getString(2131758141);
          case 2: return context.getString(2131758142);
          case 3: return context.getString(2131758143);
          case 4: return context.getString(2131758144);
          case 5: return context.getString(2131758145);
          case 6: return context.getString(2131758146);
          case 7: return context.getString(2131758147);
          case 8: return context.getString(2131758148);
          case 9: return context.getString(2131758149);
          case 10: return context.getString(2131758150);
          case 11: return context.getString(2131758151);
          case 12: return context.getString(2131758152);
          case 13: return context.getString(2131758153);
          case 14: return context.getString(2131758154);
          case 15: return context.getString(2131758155);
          case 16: return context.getString(2131758156);
          case 17: return context.getString(2131758157);
          case 18: return context.getString(2131758158);
          case 19: return context.getString(2131758159);
          case 20: return context.getString(2131758160);
          case 21: return context.getString(2131758161);
          case 22: return context.getString(2131758162);
          case 23: return context.getString(2131758163);
          case 24: return context.getString(2131758164);
          case 25: return context.getString(2131758165);
        }
        break;
    }
    // Reached by every miss and by ordinals 1 and 2.
    return "";
  }

  /**
   * This is the last lookup of the getTitle3 shape, with breaks, no fall-through and "" for
   * ordinals 1 and 2. Its ordinal-3 ids end at 2131755654. The next block, getPrimaryLabel2's
   * ordinal-3 table, starts at 2131755655.
   */
  private String getHint3(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
        // 27 entries, 2131755628 to 2131755654. Index 0 or 28 breaks to the final "".
        switch (c) {
          case 1: return context.getString(2131755628);
          case 2: return context.getString(2131755629);
          case 3: return context.getString(2131755630);
          case 4: return context.getString(2131755631);
          case 5: return context.getString(2131755632);
          case 6: return context.getString(2131755633);
          case 7: return context.getString(2131755634);
          case 8: return context.getString(2131755635);
          case 9: return context.getString(2131755636);
          case 10: return context.getString(2131755637);
          case 11: return context.getString(2131755638);
          case 12: return context.getString(2131755639);
          case 13: return context.getString(2131755640);
          case 14: return context.getString(2131755641);
          case 15: return context.getString(2131755642);
          case 16: return context.getString(2131755643);
          case 17: return context.getString(2131755644);
          case 18: return context.getString(2131755645);
          case 19: return context.getString(2131755646);
          case 20: return context.getString(2131755647);
          case 21: return context.getString(2131755648);
          case 22: return context.getString(2131755649);
          case 23: return context.getString(2131755650);
          case 24: return context.getString(2131755651);
          case 25: return context.getString(2131755652);
          case 26: return context.getString(2131755653);
          case 27: return context.getString(2131755654);
        }
        break;
      case 4:
        switch (c) {
          case 1: return context.getString(2131756998);
          case 2: return context.getString(2131756999);
          case 3: return context.getString(2131757000);
          case 4: return context.getString(2131757001);
          case 5: return context.getString(2131757002);
          case 6: return context.getString(2131757003);
          case 7: return context.getString(2131757004);
          case 8: return context.getString(2131757005);
          case 9: return context.getString(2131757006);
          case 10: return context.getString(2131757007);
          case 11: return context.getString(2131757008);
          case 12: return context.getString(2131757009);
          case 13: return context.getString(2131757010);
          case 14: return context.getString(2131757011);
          case 15: return context.getString(2131757012);
          case 16: return context.getString(2131757013);
          case 17: return context.getString(2131757014);
          case 18: return context.getString(2131757015);
          case 19: return context.getString(2131757016);
          case 20: return context.getString(2131757017);
          case 21: return context.getString(2131757018);
          case 22: return context.getString(2131757019);
          case 23: return context.getString(2131757020);
          case 24: return context.getString(2131757021);
          case 25: return context.getString(2131757022);
        }
        break;
      default:
        switch (c) {
          case 1: return context.getString(2131758166);
          case 2: return context.getString(2131758167);
          case 3: return context.getString(2131758168);
          case 4: return context.getString(2131758169);
          case 5: return context.getString(2131758170);
          case 6: return context.getString(2131758171);
          case 7: return context.getString(2131758172);
          case 8: return context.getString(2131758173);
          case 9: return context.getString(2131758174);
          case 10: return context.getString(2131758175);
          case 11: return context.getString(2131758176);
          case 12: return context.getString(2131758177);
          case 13: return context.getString(2131758178);
          case 14: return context.getString(2131758179);
          case 15: return context.getString(2131758180);
          case 16: return context.getString(2131758181);
          case 17: return context.getString(2131758182);
          case 18: return context.getString(2131758183);
          case 19: return context.getString(2131758184);
          case 20: return context.getString(2131758185);
          case 21: return context.getString(2131758186);
          case 22: return context.getString(2131758187);
          case 23: return context.getString(2131758188);
          case 24: return context.getString(2131758189);
          case 25: return context.getString(2131758190);
        }
        break;
    }
    // The common result for ordinals 1 and 2 and for every c that no table lists.
    return "";
  }

    /**
     * Turns a position number into one of three label strings (primary, secondary or tertiary), picked
     * by the ordinal of the current Language. Every lookup passes a literal integer resource id to
     * Context.getString. Each id is correct only while the build gives the same id to the same string.
     * If the resources are renumbered, these calls return other text or throw
     * Resources.NotFoundException.
     */
    // An index missing from one language's table falls through to the next table.
    private String getPrimaryLabel2(int index) {
        // The break in each inner default only ends the inner switch. Control then drops into the
        // next case label of the outer switch, and that is how the fall-through happens. The
        // default table sits after the outer switch, so every miss and every ordinal other than 1
        // to 4 reaches it. Example: ordinal 1 with index 26 misses tables 1 and 2 and returns
        // 2131755680.
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757670);
                    case 2:
                        return context.getString(2131757671);
                    case 3:
                        return context.getString(2131757672);
                    case 4:
                        return context.getString(2131757673);
                    case 5:
                        return context.getString(2131757674);
                    case 6:
                        return context.getString(2131757675);
                    case 7:
                        return context.getString(2131757676);
                    case 8:
                        return context.getString(2131757677);
                    case 9:
                        return context.getString(2131757678);
                    case 10:
                        return context.getString(2131757679);
                    case 11:
                        return context.getString(2131757680);
                    case 12:
                        return context.getString(2131757681);
                    case 13:
                        return context.getString(2131757682);
                    case 14:
                        return context.getString(2131757683);
                    case 15:
                        return context.getString(2131757684);
                    case 16:
                        return context.getString(2131757685);
                    case 17:
                        return context.getString(2131757686);
                    case 18:
                        return context.getString(2131757687);
                    case 19:
                        return context.getString(2131757688);
                    case 20:
                        return context.getString(2131757689);
                    case 21:
                        return context.getString(2131757690);
                    case 22:
                        return context.getString(2131757691);
                    case 23:
                        return context.getString(2131757692);
                    case 24:
                        return context.getString(2131757693);
                    case 25:
                        return context.getString(2131757694);
                    default:
                        // This break leaves only the inner switch, and execution continues at case
                        // 2 below.
                        break;
                }
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756318);
                    case 2:
                        return context.getString(2131756319);
                    case 3:
                        return context.getString(2131756320);
                    case 4:
                        return context.getString(2131756321);
                    case 5:
                        return context.getString(2131756322);
                    case 6:
                        return context.getString(2131756323);
                    case 7:
                        return context.getString(2131756324);
                    case 8:
                        return context.getString(2131756325);
                    case 9:
                        return context.getString(2131756326);
                    case 10:
                        return context.getString(2131756327);
                    case 11:
                        return context.getString(2131756328);
                    case 12:
                        return context.getString(2131756329);
                    case 13:
                        return context.getString(2131756330);
                    case 14:
                        return context.getString(2131756331);
                    case 15:
                        return context.getString(2131756332);
                    case 16:
                        return context.getString(2131756333);
                    case 17:
                        return context.getString(2131756334);
                    case 18:
                        return context.getString(2131756335);
                    case 19:
                        return context.getString(2131756336);
                    case 20:
                        return context.getString(2131756337);
                    case 21:
                        return context.getString(2131756338);
                    case 22:
                        return context.getString(2131756339);
                    case 23:
                        return context.getString(2131756340);
                    case 24:
                        return context.getString(2131756341);
                    case 25:
                        return context.getString(2131756342);
                    default:
                        break;
                }
            // The ids run from 2131755655 to 2131755681. Ordinals 1, 2 and 3 can all be answered
            // here for indexes 26 and 27.
            case 3:
                switch (index) {
                    case 1:
                        return context.getString(2131755655);
                    case 2:
                        return context.getString(2131755656);
                    case 3:
                        return context.getString(2131755657);
                    case 4:
                        return context.getString(2131755658);
                    case 5:
                        return context.getString(2131755659);
                    case 6:
                        return context.getString(2131755660);
                    case 7:
                        return context.getString(2131755661);
                    case 8:
                        return context.getString(2131755662);
                    case 9:
                        return context.getString(2131755663);
                    case 10:
                        return context.getString(2131755664);
                    case 11:
                        return context.getString(2131755665);
                    case 12:
                        return context.getString(2131755666);
                    case 13:
                        return context.getString(2131755667);
                    case 14:
                        return context.getString(2131755668);
                    case 15:
                        return context.getString(2131755669);
                    case 16:
                        return context.getString(2131755670);
                    case 17:
                        return context.getString(2131755671);
                    case 18:
                        return context.getString(2131755672);
                    case 19:
                        return context.getString(2131755673);
                    case 20:
                        return context.getString(2131755674);
                    case 21:
                        return context.getString(2131755675);
                    case 22:
                        return context.getString(2131755676);
                    case 23:
                        return context.getString(2131755677);
                    case 24:
                        return context.getString(2131755678);
                    case 25:
                        return context.getString(2131755679);
                    case 26:
                        return context.getString(2131755680);
                    case 27:
                        return context.getString(2131755681);
                    default:
                        break;
                }
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131757023);
                    case 2:
                        return context.getString(2131757024);
                    case 3:
                        return context.getString(2131757025);
                    case 4:
                        return context.getString(2131757026);
                    case 5:
                        return context.getString(2131757027);
                    case 6:
                        return context.getString(2131757028);
                    case 7:
                        return context.getString(2131757029);
                    case 8:
                        return context.getString(2131757030);
                    case 9:
                        return context.getString(2131757031);
                    case 10:
                        return context.getString(2131757032);
                    case 11:
                        return context.getString(2131757033);
                    case 12:
                        return context.getString(2131757034);
                    case 13:
                        return context.getString(2131757035);
                    case 14:
                        return context.getString(2131757036);
                    case 15:
                        return context.getString(2131757037);
                    case 16:
                        return context.getString(2131757038);
                    case 17:
                        return context.getString(2131757039);
                    case 18:
                        return context.getString(2131757040);
                    case 19:
                        return context.getString(2131757041);
                    case 20:
                        return context.getString(2131757042);
                    case 21:
                        return context.getString(2131757043);
                    case 22:
                        return context.getString(2131757044);
                    case 23:
                        return context.getString(2131757045);
                    case 24:
                        return context.getString(2131757046);
                    case 25:
                        return context.getString(2131757047);
                    default:
                        break;
                }
            // Ordinal 0 and ordinals above 4 arrive here directly and go straight to the table
            // after the switch.
            default:
                break;
        }
        // This is the shared last table. Ordinal 4 with index 26 reaches it after its own miss and
        // gets "" from the default case.
        switch (index) {
            case 1:
                return context.getString(2131758191);
            case 2:
                return context.getString(2131758192);
            case 3:
                return context.getString(2131758193);
            case 4:
                return context.getString(2131758194);
            case 5:
                return context.getString(2131758195);
            case 6:
                return context.getString(2131758196);
            case 7:
                return context.getString(2131758197);
            case 8:
                return context.getString(2131758198);
            case 9:
                return context.getString(2131758199);
            case 10:
                return context.getString(2131758200);
            case 11:
                return context.getString(2131758201);
            case 12:
                return context.getString(2131758202);
            case 13:
                return context.getString(2131758203);
            case 14:
                return context.getString(2131758204);
            case 15:
                return context.getString(2131758205);
            case 16:
                return context.getString(2131758206);
            case 17:
                return context.getString(2131758207);
            case 18:
                return context.getString(2131758208);
            case 19:
                return context.getString(2131758209);
            case 20:
                return context.getString(2131758210);
            case 21:
                return context.getString(2131758211);
            case 22:
                return context.getString(2131758212);
            case 23:
                return context.getString(2131758213);
            case 24:
                return context.getString(2131758214);
            case 25:
                return context.getString(2131758215);
            default:
                // The only "" this method returns. Every ordinal ends up here for indexes no table
                // holds.
                return "";
        }
    }

    // An index missing from one language's table falls through to the next table.
    private String getSecondaryLabel2(int index) {
        // The structure is the same as getPrimaryLabel2, with inner breaks that fall into the next
        // case and a trailing table outside the switch. Its ids continue one past
        // getPrimaryLabel2's; ordinal 1 starts at 2131757695. Example: ordinal 2 with index 27
        // returns 2131755708 from the ordinal-3 table.
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757695);
                    case 2:
                        return context.getString(2131757696);
                    case 3:
                        return context.getString(2131757697);
                    case 4:
                        return context.getString(2131757698);
                    case 5:
                        return context.getString(2131757699);
                    case 6:
                        return context.getString(2131757700);
                    case 7:
                        return context.getString(2131757701);
                    case 8:
                        return context.getString(2131757702);
                    case 9:
                        return context.getString(2131757703);
                    case 10:
                        return context.getString(2131757704);
                    case 11:
                        return context.getString(2131757705);
                    case 12:
                        return context.getString(2131757706);
                    case 13:
                        return context.getString(2131757707);
                    case 14:
                        return context.getString(2131757708);
                    case 15:
                        return context.getString(2131757709);
                    case 16:
                        return context.getString(2131757710);
                    case 17:
                        return context.getString(2131757711);
                    case 18:
                        return context.getString(2131757712);
                    case 19:
                        return context.getString(2131757713);
                    case 20:
                        return context.getString(2131757714);
                    case 21:
                        return context.getString(2131757715);
                    case 22:
                        return context.getString(2131757716);
                    case 23:
                        return context.getString(2131757717);
                    case 24:
                        return context.getString(2131757718);
                    case 25:
                        return context.getString(2131757719);
                    default:
                        break;
                }
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756343);
                    case 2:
                        return context.getString(2131756344);
                    case 3:
                        return context.getString(2131756345);
                    case 4:
                        return context.getString(2131756346);
                    case 5:
                        return context.getString(2131756347);
                    case 6:
                        return context.getString(2131756348);
                    case 7:
                        return context.getString(2131756349);
                    case 8:
                        return context.getString(2131756350);
                    case 9:
                        return context.getString(2131756351);
                    case 10:
                        return context.getString(2131756352);
                    case 11:
                        return context.getString(2131756353);
                    case 12:
                        return context.getString(2131756354);
                    case 13:
                        return context.getString(2131756355);
                    case 14:
                        return context.getString(2131756356);
                    case 15:
                        return context.getString(2131756357);
                    case 16:
                        return context.getString(2131756358);
                    case 17:
                        return context.getString(2131756359);
                    case 18:
                        return context.getString(2131756360);
                    case 19:
                        return context.getString(2131756361);
                    case 20:
                        return context.getString(2131756362);
                    case 21:
                        return context.getString(2131756363);
                    case 22:
                        return context.getString(2131756364);
                    case 23:
                        return context.getString(2131756365);
                    case 24:
                        return context.getString(2131756366);
                    case 25:
                        return context.getString(2131756367);
                    default:
                        break;
                }
            // The ids run from 2131755682 to 2131755708, following getPrimaryLabel2's ordinal-3
            // run.
            case 3:
                switch (index) {
                    case 1:
                        return context.getString(2131755682);
                    case 2:
                        return context.getString(2131755683);
                    case 3:
                        return context.getString(2131755684);
                    case 4:
                        return context.getString(2131755685);
                    case 5:
                        return context.getString(2131755686);
                    case 6:
                        return context.getString(2131755687);
                    case 7:
                        return context.getString(2131755688);
                    case 8:
                        return context.getString(2131755689);
                    case 9:
                        return context.getString(2131755690);
                    case 10:
                        return context.getString(2131755691);
                    case 11:
                        return context.getString(2131755692);
                    case 12:
                        return context.getString(2131755693);
                    case 13:
                        return context.getString(2131755694);
                    case 14:
                        return context.getString(2131755695);
                    case 15:
                        return context.getString(2131755696);
                    case 16:
                        return context.getString(2131755697);
                    case 17:
                        return context.getString(2131755698);
                    case 18:
                        return context.getString(2131755699);
                    case 19:
                        return context.getString(2131755700);
                    case 20:
                        return context.getString(2131755701);
                    case 21:
                        return context.getString(2131755702);
                    case 22:
                        return context.getString(2131755703);
                    case 23:
                        return context.getString(2131755704);
                    case 24:
                        return context.getString(2131755705);
                    case 25:
                        return context.getString(2131755706);
                    case 26:
                        return context.getString(2131755707);
                    case 27:
                        return context.getString(2131755708);
                    default:
                        break;
                }
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131757048);
                    case 2:
                        return context.getString(2131757049);
                    case 3:
                        return context.getString(2131757050);
                    case 4:
                        return context.getString(2131757051);
                    case 5:
                        return context.getString(2131757052);
                    case 6:
                        return context.getString(2131757053);
                    case 7:
                        return context.getString(2131757054);
                    case 8:
                        return context.getString(2131757055);
                    case 9:
                        return context.getString(2131757056);
                    case 10:
                        return context.getString(2131757057);
                    case 11:
                        return context.getString(2131757058);
                    case 12:
                        return context.getString(2131757059);
                    case 13:
                        return context.getString(2131757060);
                    case 14:
                        return context.getString(2131757061);
                    case 15:
                        return context.getString(2131757062);
                    case 16:
                        return context.getString(2131757063);
                    case 17:
                        return context.getString(2131757064);
                    case 18:
                        return context.getString(2131757065);
                    case 19:
                        return context.getString(2131757066);
                    case 20:
                        return context.getString(2131757067);
                    case 21:
                        return context.getString(2131757068);
                    case 22:
                        return context.getString(2131757069);
                    case 23:
                        return context.getString(2131757070);
                    case 24:
                        return context.getString(2131757071);
                    case 25:
                        return context.getString(2131757072);
                    default:
                        break;
                }
            default:
                break;
        }
        // Ordinal 0 and ordinals above 4 use only this table. Misses from the others end here too
        // and return "" when the index is outside 1 to 25.
        switch (index) {
            case 1:
                return context.getString(2131758216);
            case 2:
                return context.getString(2131758217);
            case 3:
                return context.getString(2131758218);
            case 4:
                return context.getString(2131758219);
            case 5:
                return context.getString(2131758220);
            case 6:
                return context.getString(2131758221);
            case 7:
                return context.getString(2131758222);
            case 8:
                return context.getString(2131758223);
            case 9:
                return context.getString(2131758224);
            case 10:
                return context.getString(2131758225);
            case 11:
                return context.getString(2131758226);
            case 12:
                return context.getString(2131758227);
            case 13:
                return context.getString(2131758228);
            case 14:
                return context.getString(2131758229);
            case 15:
                return context.getString(2131758230);
            case 16:
                return context.getString(2131758231);
            case 17:
                return context.getString(2131758232);
            case 18:
                return context.getString(2131758233);
            case 19:
                return context.getString(2131758234);
            case 20:
                return context.getString(2131758235);
            case 21:
                return context.getString(2131758236);
            case 22:
                return context.getString(2131758237);
            case 23:
                return context.getString(2131758238);
            case 24:
                return context.getString(2131758239);
            case 25:
                return context.getString(2131758240);
            default:
                return "";
        }
    }

    // An index missing from one language's table falls through to the next table.
    private String getTertiaryLabel2(int index) {
        // This is the third lookup built like getPrimaryLabel2. Example: ordinal 1 with index 26
        // passes tables 1 and 2 through their inner breaks and returns 2131755734. Ordinal 4 with
        // index 26 reaches the trailing table and returns "".
        switch (type.ordinal()) {
            case 1:
                switch (index) {
                    case 1:
                        return context.getString(2131757720);
                    case 2:
                        return context.getString(2131757721);
                    case 3:
                        return context.getString(2131757722);
                    case 4:
                        return context.getString(2131757723);
                    case 5:
                        return context.getString(2131757724);
                    case 6:
                        return context.getString(2131757725);
                    case 7:
                        return context.getString(2131757726);
                    case 8:
                        return context.getString(2131757727);
                    case 9:
                        return context.getString(2131757728);
                    case 10:
                        return context.getString(2131757729);
                    case 11:
                        return context.getString(2131757730);
                    case 12:
                        return context.getString(2131757731);
                    case 13:
                        return context.getString(2131757732);
                    case 14:
                        return context.getString(2131757733);
                    case 15:
                        return context.getString(2131757734);
                    case 16:
                        return context.getString(2131757735);
                    case 17:
                        return context.getString(2131757736);
                    case 18:
                        return context.getString(2131757737);
                    case 19:
                        return context.getString(2131757738);
                    case 20:
                        return context.getString(2131757739);
                    case 21:
                        return context.getString(2131757740);
                    case 22:
                        return context.getString(2131757741);
                    case 23:
                        return context.getString(2131757742);
                    case 24:
                        return context.getString(2131757743);
                    case 25:
                        return context.getString(2131757744);
                    default:
                        break;
                }
            case 2:
                switch (index) {
                    case 1:
                        return context.getString(2131756368);
                    case 2:
                        return context.getString(2131756369);
                    case 3:
                        return context.getString(2131756370);
                    case 4:
                        return context.getString(2131756371);
                    case 5:
                        return context.getString(2131756372);
                    case 6:
                        return context.getString(2131756373);
                    case 7:
                        return context.getString(2131756374);
                    case 8:
                        return context.getString(2131756375);
                    case 9:
                        return context.getString(2131756376);
                    case 10:
                        return context.getString(2131756377);
                    case 11:
                        return context.getString(2131756378);
                    case 12:
                        return context.getString(2131756379);
                    case 13:
                        return context.getString(2131756380);
                    case 14:
                        return context.getString(2131756381);
                    case 15:
                        return context.getString(2131756382);
                    case 16:
                        return context.getString(2131756383);
                    case 17:
                        return context.getString(2131756384);
                    case 18:
                        return context.getString(2131756385);
                    case 19:
                        return context.getString(2131756386);
                    case 20:
                        return context.getString(2131756387);
                    case 21:
                        return context.getString(2131756388);
                    case 22:
                        return context.getString(2131756389);
                    case 23:
                        return context.getString(2131756390);
                    case 24:
                        return context.getString(2131756391);
                    case 25:
                        return context.getString(2131756392);
                    default:
                        break;
                }
            // The ids run from 2131755709 to 2131755735. This is the only table in the method with
            // entries 26 and 27.
            case 3:
                switch (index) {
                    case 1:
                        return context.getString(2131755709);
                    case 2:
                        return context.getString(2131755710);
                    case 3:
                        return context.getString(2131755711);
                    case 4:
                        return context.getString(2131755712);
                    case 5:
                        return context.getString(2131755713);
                    case 6:
                        return context.getString(2131755714);
                    case 7:
                        return context.getString(2131755715);
                    case 8:
                        return context.getString(2131755716);
                    case 9:
                        return context.getString(2131755717);
                    case 10:
                        return context.getString(2131755718);
                    case 11:
                        return context.getString(2131755719);
                    case 12:
                        return context.getString(2131755720);
                    case 13:
                        return context.getString(2131755721);
                    case 14:
                        return context.getString(2131755722);
                    case 15:
                        return context.getString(2131755723);
                    case 16:
                        return context.getString(2131755724);
                    case 17:
                        return context.getString(2131755725);
                    case 18:
                        return context.getString(2131755726);
                    case 19:
                        return context.getString(2131755727);
                    case 20:
                        return context.getString(2131755728);
                    case 21:
                        return context.getString(2131755729);
                    case 22:
                        return context.getString(2131755730);
                    case 23:
                        return context.getString(2131755731);
                    case 24:
                        return context.getString(2131755732);
                    case 25:
                        return context.getString(2131755733);
                    case 26:
                        return context.getString(2131755734);
                    case 27:
                        return context.getString(2131755735);
                    default:
                        break;
                }
            case 4:
                switch (index) {
                    case 1:
                        return context.getString(2131757073);
                    case 2:
                        return context.getString(2131757074);
                    case 3:
                        return context.getString(2131757075);
                    case 4:
                        return context.getString(2131757076);
                    case 5:
                        return context.getString(2131757077);
                    case 6:
                        return context.getString(2131757078);
                    case 7:
                        return context.getString(2131757079);
                    case 8:
                        return context.getString(2131757080);
                    case 9:
                        return context.getString(2131757081);
                    case 10:
                        return context.getString(2131757082);
                    case 11:
                        return context.getString(2131757083);
                    case 12:
                        return context.getString(2131757084);
                    case 13:
                        return context.getString(2131757085);
                    case 14:
                        return context.getString(2131757086);
                    case 15:
                        return context.getString(2131757087);
                    case 16:
                        return context.getString(2131757088);
                    case 17:
                        return context.getString(2131757089);
                    case 18:
                        return context.getString(2131757090);
                    case 19:
                        return context.getString(2131757091);
                    case 20:
                        return context.getString(2131757092);
                    case 21:
                        return context.getString(2131757093);
                    case 22:
                        return context.getString(2131757094);
                    case 23:
                        return context.getString(2131757095);
                    case 24:
                        return context.getString(2131757096);
                    case 25:
                        return context.getString(2131757097);
                    default:
                        break;
                }
            default:
                break;
        }
        // The trailing table, reached by every ordinal whenever the tables inside the switch did
        // not return.
        switch (index) {
            case 1:
                return context.getString(2131758241);
            case 2:
                return context.getString(2131758242);
            case 3:
                return context.getString(2131758243);
            case 4:
                return context.getString(2131758244);
            case 5:
                return context.getString(2131758245);
            case 6:
                return context.getString(2131758246);
            case 7:
                return context.getString(2131758247);
            case 8:
                return context.getString(2131758248);
            case 9:
                return context.getString(2131758249);
            case 10:
                return context.getString(2131758250);
            case 11:
                return context.getString(2131758251);
            case 12:
                return context.getString(2131758252);
            case 13:
                return context.getString(2131758253);
            case 14:
                return context.getString(2131758254);
            case 15:
                return context.getString(2131758255);
            case 16:
                return context.getString(2131758256);
            case 17:
                return context.getString(2131758257);
            case 18:
                return context.getString(2131758258);
            case 19:
                return context.getString(2131758259);
            case 20:
                return context.getString(2131758260);
            case 21:
                return context.getString(2131758261);
            case 22:
                return context.getString(2131758262);
            case 23:
                return context.getString(2131758263);
            case 24:
                return context.getString(2131758264);
            case 25:
                return context.getString(2131758265);
            default:
                return "";
        }
    }

    /**
     * Lookups that turn a position index into a string resource, chosen by the
     * ordinal of the current type. A position that one table does not list is
     * looked up in the tables that follow it; "" is returned when none lists it.
     */
    private String titleFor(final int position) {
        // Example: ordinal 2 with position 27 returns 2131755762 from the ordinal-3 table. Ordinal
        // 4 with position 27 returns "", because the default table stops at 25.
        switch (type.ordinal()) {
            case 1:
                switch (position) {
                    case 1: return context.getString(2131757745);
                    case 2: return context.getString(2131757746);
                    case 3: return context.getString(2131757747);
                    case 4: return context.getString(2131757748);
                    case 5: return context.getString(2131757749);
                    case 6: return context.getString(2131757750);
                    case 7: return context.getString(2131757751);
                    case 8: return context.getString(2131757752);
                    case 9: return context.getString(2131757753);
                    case 10: return context.getString(2131757754);
                    case 11: return context.getString(2131757755);
                    case 12: return context.getString(2131757756);
                    case 13: return context.getString(2131757757);
                    case 14: return context.getString(2131757758);
                    case 15: return context.getString(2131757759);
                    case 16: return context.getString(2131757760);
                    case 17: return context.getString(2131757761);
                    case 18: return context.getString(2131757762);
                    case 19: return context.getString(2131757763);
                    case 20: return context.getString(2131757764);
                    case 21: return context.getString(2131757765);
                    case 22: return context.getString(2131757766);
                    case 23: return context.getString(2131757767);
                    case 24: return context.getString(2131757768);
                    case 25: return context.getString(2131757769);
                    default: break;
                }
                // falls through to the next table
            case 2:
                switch (position) {
                    case 1: return context.getString(2131756393);
                    case 2: return context.getString(2131756394);
                    case 3: return context.getString(2131756395);
                    case 4: return context.getString(2131756396);
                    case 5: return context.getString(2131756397);
                    case 6: return context.getString(2131756398);
                    case 7: return context.getString(2131756399);
                    case 8: return context.getString(2131756400);
                    case 9: return context.getString(2131756401);
                    case 10: return context.getString(2131756402);
                    case 11: return context.getString(2131756403);
                    case 12: return context.getString(2131756404);
                    case 13: return context.getString(2131756405);
                    case 14: return context.getString(2131756406);
                    case 15: return context.getString(2131756407);
                    case 16: return context.getString(2131756408);
                    case 17: return context.getString(2131756409);
                    case 18: return context.getString(2131756410);
                    case 19: return context.getString(2131756411);
                    case 20: return context.getString(2131756412);
                    case 21: return context.getString(2131756413);
                    case 22: return context.getString(2131756414);
                    case 23: return context.getString(2131756415);
                    case 24: return context.getString(2131756416);
                    case 25: return context.getString(2131756417);
                    default: break;
                }
                // falls through to the next table
            case 3:
                // The ids run from 2131755736 to 2131755762, right after getTertiaryLabel2's
                // ordinal-3 run.
                switch (position) {
                    case 1: return context.getString(2131755736);
                    case 2: return context.getString(2131755737);
                    case 3: return context.getString(2131755738);
                    case 4: return context.getString(2131755739);
                    case 5: return context.getString(2131755740);
                    case 6: return context.getString(2131755741);
                    case 7: return context.getString(2131755742);
                    case 8: return context.getString(2131755743);
                    case 9: return context.getString(2131755744);
                    case 10: return context.getString(2131755745);
                    case 11: return context.getString(2131755746);
                    case 12: return context.getString(2131755747);
                    case 13: return context.getString(2131755748);
                    case 14: return context.getString(2131755749);
                    case 15: return context.getString(2131755750);
                    case 16: return context.getString(2131755751);
                    case 17: return context.getString(2131755752);
                    case 18: return context.getString(2131755753);
                    case 19: return context.getString(2131755754);
                    case 20: return context.getString(2131755755);
                    case 21: return context.getString(2131755756);
                    case 22: return context.getString(2131755757);
                    case 23: return context.getString(2131755758);
                    case 24: return context.getString(2131755759);
                    case 25: return context.getString(2131755760);
                    case 26: return context.getString(2131755761);
                    case 27: return context.getString(2131755762);
                    default: break;
                }
                // falls through to the next table
            case 4:
                switch (position) {
                    case 1: return context.getString(2131757098);
                    case 2: return context.getString(2131757099);
                    case 3: return context.getString(2131757100);
                    case 4: return context.getString(2131757101);
                    case 5: return context.getString(2131757102);
                    case 6: return context.getString(2131757103);
                    case 7: return context.getString(2131757104);
                    case 8: return context.getString(2131757105);
                    case 9: return context.getString(2131757106);
                    case 10: return context.getString(2131757107);
                    case 11: return context.getString(2131757108);
                    case 12: return context.getString(2131757109);
                    case 13: return context.getString(2131757110);
                    case 14: return context.getString(2131757111);
                    case 15: return context.getString(2131757112);
                    case 16: return context.getString(2131757113);
                    case 17: return context.getString(2131757114);
                    case 18: return context.getString(2131757115);
                    case 19: return context.getString(2131757116);
                    case 20: return context.getString(2131757117);
                    case 21: return context.getString(2131757118);
                    case 22: return context.getString(2131757119);
                    case 23: return context.getString(2131757120);
                    case 24: return context.getString(2131757121);
                    case 25: return context.getString(2131757122);
                    default: break;
                }
                // falls through to the next table
            default:
                switch (position) {
                    case 1: return context.getString(2131758266);
                    case 2: return context.getString(2131758267);
                    case 3: return context.getString(2131758268);
                    case 4: return context.getString(2131758269);
                    case 5: return context.getString(2131758270);
                    case 6: return context.getString(2131758271);
                    case 7: return context.getString(2131758272);
                    case 8: return context.getString(2131758273);
                    case 9: return context.getString(2131758274);
                    case 10: return context.getString(2131758275);
                    case 11: return context.getString(2131758276);
                    case 12: return context.getString(2131758277);
                    case 13: return context.getString(2131758278);
                    case 14: return context.getString(2131758279);
                    case 15: return context.getString(2131758280);
                    case 16: return context.getString(2131758281);
                    case 17: return context.getString(2131758282);
                    case 18: return context.getString(2131758283);
                    case 19: return context.getString(2131758284);
                    case 20: return context.getString(2131758285);
                    case 21: return context.getString(2131758286);
                    case 22: return context.getString(2131758287);
                    case 23: return context.getString(2131758288);
                    case 24: return context.getString(2131758289);
                    case 25: return context.getString(2131758290);
                    // This is the only default case that returns in the method, and the single
                    // exit for any position no earlier table matched.
                    default: return "";
                }
        }
    }

    private String subtitleFor(final int position) {
        // The fall-through is the same as in titleFor. Each table begins one past titleFor's
        // matching table: ordinal 1 starts at 2131757770, after 2131757769. Example: ordinal 1
        // with position 26 returns 2131755788.
        switch (type.ordinal()) {
            case 1:
                switch (position) {
                    case 1: return context.getString(2131757770);
                    case 2: return context.getString(2131757771);
                    case 3: return context.getString(2131757772);
                    case 4: return context.getString(2131757773);
                    case 5: return context.getString(2131757774);
                    case 6: return context.getString(2131757775);
                    case 7: return context.getString(2131757776);
                    case 8: return context.getString(2131757777);
                    case 9: return context.getString(2131757778);
                    case 10: return context.getString(2131757779);
                    case 11: return context.getString(2131757780);
                    case 12: return context.getString(2131757781);
                    case 13: return context.getString(2131757782);
                    case 14: return context.getString(2131757783);
                    case 15: return context.getString(2131757784);
                    case 16: return context.getString(2131757785);
                    case 17: return context.getString(2131757786);
                    case 18: return context.getString(2131757787);
                    case 19: return context.getString(2131757788);
                    case 20: return context.getString(2131757789);
                    case 21: return context.getString(2131757790);
                    case 22: return context.getString(2131757791);
                    case 23: return context.getString(2131757792);
                    case 24: return context.getString(2131757793);
                    case 25: return context.getString(2131757794);
                    default: break;
                }
                // falls through to the next table
            case 2:
                switch (position) {
                    case 1: return context.getString(2131756418);
                    case 2: return context.getString(2131756419);
                    case 3: return context.getString(2131756420);
                    case 4: return context.getString(2131756421);
                    case 5: return context.getString(2131756422);
                    case 6: return context.getString(2131756423);
                    case 7: return context.getString(2131756424);
                    case 8: return context.getString(2131756425);
                    case 9: return context.getString(2131756426);
                    case 10: return context.getString(2131756427);
                    case 11: return context.getString(2131756428);
                    case 12: return context.getString(2131756429);
                    case 13: return context.getString(2131756430);
                    case 14: return context.getString(2131756431);
                    case 15: return context.getString(2131756432);
                    case 16: return context.getString(2131756433);
                    case 17: return context.getString(2131756434);
                    case 18: return context.getString(2131756435);
                    case 19: return context.getString(2131756436);
                    case 20: return context.getString(2131756437);
                    case 21: return context.getString(2131756438);
                    case 22: return context.getString(2131756439);
                    case 23: return context.getString(2131756440);
                    case 24: return context.getString(2131756441);
                    case 25: return context.getString(2131756442);
                    default: break;
                }
                // falls through to the next table
            case 3:
                // The ids run from 2131755763 to 2131755789. Positions 26 and 27 under ordinals 1
                // and 2 are answered here.
                switch (position) {
                    case 1: return context.getString(2131755763);
                    case 2: return context.getString(2131755764);
                    case 3: return context.getString(2131755765);
                    case 4: return context.getString(2131755766);
                    case 5: return context.getString(2131755767);
                    case 6: return context.getString(2131755768);
                    case 7: return context.getString(2131755769);
                    case 8: return context.getString(2131755770);
                    case 9: return context.getString(2131755771);
                    case 10: return context.getString(2131755772);
                    case 11: return context.getString(2131755773);
                    case 12: return context.getString(2131755774);
                    case 13: return context.getString(2131755775);
                    case 14: return context.getString(2131755776);
                    case 15: return context.getString(2131755777);
                    case 16: return context.getString(2131755778);
                    case 17: return context.getString(2131755779);
                    case 18: return context.getString(2131755780);
                    case 19: return context.getString(2131755781);
                    case 20: return context.getString(2131755782);
                    case 21: return context.getString(2131755783);
                    case 22: return context.getString(2131755784);
                    case 23: return context.getString(2131755785);
                    case 24: return context.getString(2131755786);
                    case 25: return context.getString(2131755787);
                    case 26: return context.getString(2131755788);
                    case 27: return context.getString(2131755789);
                    default: break;
                }
                // falls through to the next table
            case 4:
                switch (position) {
                    case 1: return context.getString(2131757123);
                    case 2: return context.getString(2131757124);
                    case 3: return context.getString(2131757125);
                    case 4: return context.getString(2131757126);
                    case 5: return context.getString(2131757127);
                    case 6: return context.getString(2131757128);
                    case 7: return context.getString(2131757129);
                    case 8: return context.getString(2131757130);
                    case 9: return context.getString(2131757131);
                    case 10: return context.getString(2131757132);
                    case 11: return context.getString(2131757133);
                    case 12: return context.getString(2131757134);
                    case 13: return context.getString(2131757135);
                    case 14: return context.getString(2131757136);
                    case 15: return context.getString(2131757137);
                    case 16: return context.getString(2131757138);
                    case 17: return context.getString(2131757139);
                    case 18: return context.getString(2131757140);
                    case 19: return context.getString(2131757141);
                    case 20: return context.getString(2131757142);
                    case 21: return context.getString(2131757143);
                    case 22: return context.getString(2131757144);
                    case 23: return context.getString(2131757145);
                    case 24: return context.getString(2131757146);
                    case 25: return context.getString(2131757147);
                    default: break;
                }
                // falls through to the next table
            default:
                switch (position) {
                    case 1: return context.getString(2131758291);
                    case 2: return context.getString(2131758292);
                    case 3: return context.getString(2131758293);
                    case 4: return context.getString(2131758294);
                    case 5: return context.getString(2131758295);
                    case 6: return context.getString(2131758296);
                    case 7: return context.getString(2131758297);
                    case 8: return context.getString(2131758298);
                    case 9: return context.getString(2131758299);
                    case 10: return context.getString(2131758300);
                    case 11: return context.getString(2131758301);
                    case 12: return context.getString(2131758302);
                    case 13: return context.getString(2131758303);
                    case 14: return context.getString(2131758304);
                    case 15: return context.getString(2131758305);
                    case 16: return context.getString(2131758306);
                    case 17: return context.getString(2131758307);
                    case 18: return context.getString(2131758308);
                    case 19: return context.getString(2131758309);
                    case 20: return context.getString(2131758310);
                    case 21: return context.getString(2131758311);
                    case 22: return context.getString(2131758312);
                    case 23: return context.getString(2131758313);
                    case 24: return context.getString(2131758314);
                    case 25: return context.getString(2131758315);
                    // The result for position 0, negative positions, positions above 27, and 26 or
                    // 27 under ordinal 4, ordinal 0 or ordinals above 4.
                    default: return "";
                }
        }
    }

    private String hintFor(final int position) {
        // Ordinals 1 and 2 return "" at once. For ordinal 3 a miss falls into the ordinal-4 and
        // default tables, which cover only 1 to 25, so the fall-through never supplies an answer.
        // The results match those of a version where each table ended in return "".
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // The ids run from 2131755790 to 2131755816, continuing from subtitleFor's ordinal-3
            // table.
            case 3:
                switch (position) {
                    case 1: return context.getString(2131755790);
                    case 2: return context.getString(2131755791);
                    case 3: return context.getString(2131755792);
                    case 4: return context.getString(2131755793);
                    case 5: return context.getString(2131755794);
                    case 6: return context.getString(2131755795);
                    case 7: return context.getString(2131755796);
                    case 8: return context.getString(2131755797);
                    case 9: return context.getString(2131755798);
                    case 10: return context.getString(2131755799);
                    case 11: return context.getString(2131755800);
                    case 12: return context.getString(2131755801);
                    case 13: return context.getString(2131755802);
                    case 14: return context.getString(2131755803);
                    case 15: return context.getString(2131755804);
                    case 16: return context.getString(2131755805);
                    case 17: return context.getString(2131755806);
                    case 18: return context.getString(2131755807);
                    case 19: return context.getString(2131755808);
                    case 20: return context.getString(2131755809);
                    case 21: return context.getString(2131755810);
                    case 22: return context.getString(2131755811);
                    case 23: return context.getString(2131755812);
                    case 24: return context.getString(2131755813);
                    case 25: return context.getString(2131755814);
                    case 26: return context.getString(2131755815);
                    case 27: return context.getString(2131755816);
                    default: break;
                }
                // falls through to the next table
            case 4:
                // Ordinal-3 misses also pass through here, but any index they carry is outside 1
                // to 25 by then.
                switch (position) {
                    case 1: return context.getString(2131757148);
                    case 2: return context.getString(2131757149);
                    case 3: return context.getString(2131757150);
                    case 4: return context.getString(2131757151);
                    case 5: return context.getString(2131757152);
                    case 6: return context.getString(2131757153);
                    case 7: return context.getString(2131757154);
                    case 8: return context.getString(2131757155);
                    case 9: return context.getString(2131757156);
                    case 10: return context.getString(2131757157);
                    case 11: return context.getString(2131757158);
                    case 12: return context.getString(2131757159);
                    case 13: return context.getString(2131757160);
                    case 14: return context.getString(2131757161);
                    case 15: return context.getString(2131757162);
                    case 16: return context.getString(2131757163);
                    case 17: return context.getString(2131757164);
                    case 18: return context.getString(2131757165);
                    case 19: return context.getString(2131757166);
                    case 20: return context.getString(2131757167);
                    case 21: return context.getString(2131757168);
                    case 22: return context.getString(2131757169);
                    case 23: return context.getString(2131757170);
                    case 24: return context.getString(2131757171);
                    case 25: return context.getString(2131757172);
                    default: break;
                }
                // falls through to the next table
            default:
                switch (position) {
                    case 1: return context.getString(2131758316);
                    case 2: return context.getString(2131758317);
                    case 3: return context.getString(2131758318);
                    case 4: return context.getString(2131758319);
                    case 5: return context.getString(2131758320);
                    case 6: return context.getString(2131758321);
                    case 7: return context.getString(2131758322);
                    case 8: return context.getString(2131758323);
                    case 9: return context.getString(2131758324);
                    case 10: return context.getString(2131758325);
                    case 11: return context.getString(2131758326);
                    case 12: return context.getString(2131758327);
                    case 13: return context.getString(2131758328);
                    case 14: return context.getString(2131758329);
                    case 15: return context.getString(2131758330);
                    case 16: return context.getString(2131758331);
                    case 17: return context.getString(2131758332);
                    case 18: return context.getString(2131758333);
                    case 19: return context.getString(2131758334);
                    case 20: return context.getString(2131758335);
                    case 21: return context.getString(2131758336);
                    case 22: return context.getString(2131758337);
                    case 23: return context.getString(2131758338);
                    case 24: return context.getString(2131758339);
                    case 25: return context.getString(2131758340);
                    // The single "" for ordinals 3, 4, 0 and above when the position is not
                    // listed.
                    default: return "";
                }
        }
    }

    private String summaryFor(final int position) {
        // This is the same shape as hintFor: ordinals 1 and 2 return "" immediately, and the
        // remaining fall-through can add no match. Its ordinal-3 ids start at 2131755817, one past
        // hintFor's last.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // 27 entries, 2131755817 to 2131755843. Position 28 falls through two 25-entry tables
            // to the final "".
            case 3:
                switch (position) {
                    case 1: return context.getString(2131755817);
                    case 2: return context.getString(2131755818);
                    case 3: return context.getString(2131755819);
                    case 4: return context.getString(2131755820);
                    case 5: return context.getString(2131755821);
                    case 6: return context.getString(2131755822);
                    case 7: return context.getString(2131755823);
                    case 8: return context.getString(2131755824);
                    case 9: return context.getString(2131755825);
                    case 10: return context.getString(2131755826);
                    case 11: return context.getString(2131755827);
                    case 12: return context.getString(2131755828);
                    case 13: return context.getString(2131755829);
                    case 14: return context.getString(2131755830);
                    case 15: return context.getString(2131755831);
                    case 16: return context.getString(2131755832);
                    case 17: return context.getString(2131755833);
                    case 18: return context.getString(2131755834);
                    case 19: return context.getString(2131755835);
                    case 20: return context.getString(2131755836);
                    case 21: return context.getString(2131755837);
                    case 22: return context.getString(2131755838);
                    case 23: return context.getString(2131755839);
                    case 24: return context.getString(2131755840);
                    case 25: return context.getString(2131755841);
                    case 26: return context.getString(2131755842);
                    case 27: return context.getString(2131755843);
                    default: break;
                }
                // falls through to the next table
            case 4:
                switch (position) {
                    case 1: return context.getString(2131757173);
                    case 2: return context.getString(2131757174);
                    case 3: return context.getString(2131757175);
                    case 4: return context.getString(2131757176);
                    case 5: return context.getString(2131757177);
                    case 6: return context.getString(2131757178);
                    case 7: return context.getString(2131757179);
                    case 8: return context.getString(2131757180);
                    case 9: return context.getString(2131757181);
                    case 10: return context.getString(2131757182);
                    case 11: return context.getString(2131757183);
                    case 12: return context.getString(2131757184);
                    case 13: return context.getString(2131757185);
                    case 14: return context.getString(2131757186);
                    case 15: return context.getString(2131757187);
                    case 16: return context.getString(2131757188);
                    case 17: return context.getString(2131757189);
                    case 18: return context.getString(2131757190);
                    case 19: return context.getString(2131757191);
                    case 20: return context.getString(2131757192);
                    case 21: return context.getString(2131757193);
                    case 22: return context.getString(2131757194);
                    case 23: return context.getString(2131757195);
                    case 24: return context.getString(2131757196);
                    case 25: return context.getString(2131757197);
                    default: break;
                }
                // falls through to the next table
            default:
                switch (position) {
                    case 1: return context.getString(2131758341);
                    case 2: return context.getString(2131758342);
                    case 3: return context.getString(2131758343);
                    case 4: return context.getString(2131758344);
                    case 5: return context.getString(2131758345);
                    case 6: return context.getString(2131758346);
                    case 7: return context.getString(2131758347);
                    case 8: return context.getString(2131758348);
                    case 9: return context.getString(2131758349);
                    case 10: return context.getString(2131758350);
                    case 11: return context.getString(2131758351);
                    case 12: return context.getString(2131758352);
                    case 13: return context.getString(2131758353);
                    case 14: return context.getString(2131758354);
                    case 15: return context.getString(2131758355);
                    case 16: return context.getString(2131758356);
                    case 17: return context.getString(2131758357);
                    case 18: return context.getString(2131758358);
                    case 19: return context.getString(2131758359);
                    case 20: return context.getString(2131758360);
                    case 21: return context.getString(2131758361);
                    case 22: return context.getString(2131758362);
                    case 23: return context.getString(2131758363);
                    case 24: return context.getString(2131758364);
                    case 25: return context.getString(2131758365);
                    // Reached for every position outside the table that ordinal selects.
                    default: return "";
                }
        }
    }

    private String getTitle4(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            // These two ordinals return before any table, so positions 26 and 27 are never
            // borrowed here, unlike in getHint4.
            case 1:
            case 2:
                return "";
            // The ids start at 2131755844, right after summaryFor's ordinal-3 run. A miss breaks
            // into the next case label.
            case 3:
                switch (id) {
                    case 1:
                        return context.getString(2131755844);
                    case 2:
                        return context.getString(2131755845);
                    case 3:
                        return context.getString(2131755846);
                    case 4:
                        return context.getString(2131755847);
                    case 5:
                        return context.getString(2131755848);
                    case 6:
                        return context.getString(2131755849);
                    case 7:
                        return context.getString(2131755850);
                    case 8:
                        return context.getString(2131755851);
                    case 9:
                        return context.getString(2131755852);
                    case 10:
                        return context.getString(2131755853);
                    case 11:
                        return context.getString(2131755854);
                    case 12:
                        return context.getString(2131755855);
                    case 13:
                        return context.getString(2131755856);
                    case 14:
                        return context.getString(2131755857);
                    case 15:
                        return context.getString(2131755858);
                    case 16:
                        return context.getString(2131755859);
                    case 17:
                        return context.getString(2131755860);
                    case 18:
                        return context.getString(2131755861);
                    case 19:
                        return context.getString(2131755862);
                    case 20:
                        return context.getString(2131755863);
                    case 21:
                        return context.getString(2131755864);
                    case 22:
                        return context.getString(2131755865);
                    case 23:
                        return context.getString(2131755866);
                    case 24:
                        return context.getString(2131755867);
                    case 25:
                        return context.getString(2131755868);
                    case 26:
                        return context.getString(2131755868);
                    case 27:
                        return context.getString(2131755868);
                    default:
                        break;
                }
            // Misses from ordinal 3 pass through this table and the default one. Those cover only
            // 1 to 25, so such a miss always ends with "".
            case 4:
                switch (id) {
                    case 1:
                        return context.getString(2131757198);
                    case 2:
                        return context.getString(2131757199);
                    case 3:
                        return context.getString(2131757200);
                    case 4:
                        return context.getString(2131757201);
                    case 5:
                        return context.getString(2131757202);
                    case 6:
                        return context.getString(2131757203);
                    case 7:
                        return context.getString(2131757204);
                    case 8:
                        return context.getString(2131757205);
                    case 9:
                        return context.getString(2131757206);
                    case 10:
                        return context.getString(2131757207);
                    case 11:
                        return context.getString(2131757208);
                    case 12:
                        return context.getString(2131757209);
                    case 13:
                        return context.getString(2131757210);
                    case 14:
                        return context.getString(2131757211);
                    case 15:
                        return context.getString(2131757212);
                    case 16:
                        return context.getString(2131757213);
                    case 17:
                        return context.getString(2131757214);
                    case 18:
                        return context.getString(2131757215);
                    case 19:
                        return context.getString(2131757216);
                    case 20:
                        return context.getString(2131757217);
                    case 21:
                        return context.getString(2131757218);
                    case 22:
                        return context.getString(2131757219);
                    case 23:
                        return context.getString(2131757220);
                    case 24:
                        return context.getString(2131757221);
                    case 25:
                        return context.getString(2131757222);
                    default:
                        break;
                }
            default:
                switch (id) {
                    case 1:
                        return context.getString(2131758366);
                    case 2:
                        return context.getString(2131758367);
                    case 3:
                        return context.getString(2131758368);
                    case 4:
                        return context.getString(2131758369);
                    case 5:
                        return context.getString(2131758370);
                    case 6:
                        return context.getString(2131758371);
                    case 7:
                        return context.getString(2131758372);
                    case 8:
                        return context.getString(2131758373);
                    case 9:
                        return context.getString(2131758374);
                    case 10:
                        return context.getString(2131758375);
                    case 11:
                        return context.getString(2131758376);
                    case 12:
                        return context.getString(2131758377);
                    case 13:
                        return context.getString(2131758378);
                    case 14:
                        return context.getString(2131758379);
                    case 15:
                        return context.getString(2131758380);
                    case 16:
                        return context.getString(2131758381);
                    case 17:
                        return context.getString(2131758382);
                    case 18:
                        return context.getString(2131758383);
                    case 19:
                        return context.getString(2131758384);
                    case 20:
                        return context.getString(2131758385);
                    case 21:
                        return context.getString(2131758386);
                    case 22:
                        return context.getString(2131758387);
                    case 23:
                        return context.getString(2131758388);
                    case 24:
                        return context.getString(2131758389);
                    case 25:
                        return context.getString(2131758390);
                    default:
                        break;
                }
        }
        // Reached after the default table misses, or after a miss fell through to it.
        return "";
    }

    /**
     * The structure matches getTitle4: "" for ordinals 1 and 2, and a fall-through that cannot
     * find a new match. Example: ordinal 3 with id 27 returns 2131755895, and ordinal 4 with id 27
     * returns "".
     */
    private String getDescription2(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // The ids run from 2131755869 to 2131755895, following getTitle4's ordinal-3 block.
            case 3:
                switch (id) {
                    case 1:
                        return context.getString(2131755869);
                    case 2:
                        return context.getString(2131755870);
                    case 3:
                        return context.getString(2131755871);
                    case 4:
                        return context.getString(2131755872);
                    case 5:
                        return context.getString(2131755873);
                    case 6:
                        return context.getString(2131755874);
                    case 7:
                        return context.getString(2131755875);
                    case 8:
                        return context.getString(2131755876);
                    case 9:
                        return context.getString(2131755877);
                    case 10:
                        return context.getString(2131755878);
                    case 11:
                        return context.getString(2131755879);
                    case 12:
                        return context.getString(2131755880);
                    case 13:
                        return context.getString(2131755881);
                    case 14:
                        return context.getString(2131755882);
                    case 15:
                        return context.getString(2131755883);
                    case 16:
                        return context.getString(2131755884);
                    case 17:
                        return context.getString(2131755885);
                    case 18:
                        return context.getString(2131755886);
                    case 19:
                        return context.getString(2131755887);
                    case 20:
                        return context.getString(2131755888);
                    case 21:
                        return context.getString(2131755889);
                    case 22:
                        return context.getString(2131755890);
                    case 23:
                        return context.getString(2131755891);
                    case 24:
                        return context.getString(2131755892);
                    case 25:
                        return context.getString(2131755893);
                    case 26:
                        return context.getString(2131755894);
                    case 27:
                        return context.getString(2131755895);
                    default:
                        break;
                }
            case 4:
                switch (id) {
                    case 1:
                        return context.getString(2131757223);
                    case 2:
                        return context.getString(2131757224);
                    case 3:
                        return context.getString(2131757225);
                    case 4:
                        return context.getString(2131757226);
                    case 5:
                        return context.getString(2131757227);
                    case 6:
                        return context.getString(2131757228);
                    case 7:
                        return context.getString(2131757229);
                    case 8:
                        return context.getString(2131757230);
                    case 9:
                        return context.getString(2131757231);
                    case 10:
                        return context.getString(2131757232);
                    case 11:
                        return context.getString(2131757233);
                    case 12:
                        return context.getString(2131757234);
                    case 13:
                        return context.getString(2131757235);
                    case 14:
                        return context.getString(2131757236);
                    case 15:
                        return context.getString(2131757237);
                    case 16:
                        return context.getString(2131757238);
                    case 17:
                        return context.getString(2131757239);
                    case 18:
                        return context.getString(2131757240);
                    case 19:
                        return context.getString(2131757241);
                    case 20:
                        return context.getString(2131757242);
                    case 21:
                        return context.getString(2131757243);
                    case 22:
                        return context.getString(2131757244);
                    case 23:
                        return context.getString(2131757245);
                    case 24:
                        return context.getString(2131757246);
                    case 25:
                        return context.getString(2131757247);
                    default:
                        break;
                }
            default:
                switch (id) {
                    case 1:
                        return context.getString(2131758391);
                    case 2:
                        return context.getString(2131758392);
                    case 3:
                        return context.getString(2131758393);
                    case 4:
                        return context.getString(2131758394);
                    case 5:
                        return context.getString(2131758395);
                    case 6:
                        return context.getString(2131758396);
                    case 7:
                        return context.getString(2131758397);
                    case 8:
                        return context.getString(2131758398);
                    case 9:
                        return context.getString(2131758399);
                    case 10:
                        return context.getString(2131758400);
                    case 11:
                        return context.getString(2131758401);
                    case 12:
                        return context.getString(2131758402);
                    case 13:
                        return context.getString(2131758403);
                    case 14:
                        return context.getString(2131758404);
                    case 15:
                        return context.getString(2131758405);
                    case 16:
                        return context.getString(2131758406);
                    case 17:
                        return context.getString(2131758407);
                    case 18:
                        return context.getString(2131758408);
                    case 19:
                        return context.getString(2131758409);
                    case 20:
                        return context.getString(2131758410);
                    case 21:
                        return context.getString(2131758411);
                    case 22:
                        return context.getString(2131758412);
                    case 23:
                        return context.getString(2131758413);
                    case 24:
                        return context.getString(2131758414);
                    case 25:
                        return context.getString(2131758415);
                    default:
                        break;
                }
        }
        // The result for every id no table holds, and the end of any fall-through chain.
        return "";
    }

    /**
     * This is the third lookup shaped like getTitle4, so ordinals 1 and 2 give "" for any id.
     * Example: ordinal 3 with id 26 returns 2131755921, and ordinal 0 with id 26 returns "".
     */
    private String getSubtitle3(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // The ids run from 2131755896 to 2131755922, directly after getDescription2's
            // ordinal-3 run.
            case 3:
                switch (id) {
                    case 1:
                        return context.getString(2131755896);
                    case 2:
                        return context.getString(2131755897);
                    case 3:
                        return context.getString(2131755898);
                    case 4:
                        return context.getString(2131755899);
                    case 5:
                        return context.getString(2131755900);
                    case 6:
                        return context.getString(2131755901);
                    case 7:
                        return context.getString(2131755902);
                    case 8:
                        return context.getString(2131755903);
                    case 9:
                        return context.getString(2131755904);
                    case 10:
                        return context.getString(2131755905);
                    case 11:
                        return context.getString(2131755906);
                    case 12:
                        return context.getString(2131755907);
                    case 13:
                        return context.getString(2131755908);
                    case 14:
                        return context.getString(2131755909);
                    case 15:
                        return context.getString(2131755910);
                    case 16:
                        return context.getString(2131755911);
                    case 17:
                        return context.getString(2131755912);
                    case 18:
                        return context.getString(2131755913);
                    case 19:
                        return context.getString(2131755914);
                    case 20:
                        return context.getString(2131755915);
                    case 21:
                        return context.getString(2131755916);
                    case 22:
                        return context.getString(2131755917);
                    case 23:
                        return context.getString(2131755918);
                    case 24:
                        return context.getString(2131755919);
                    case 25:
                        return context.getString(2131755920);
                    case 26:
                        return context.getString(2131755921);
                    case 27:
                        return context.getString(2131755922);
                    default:
                        break;
                }
            case 4:
                switch (id) {
                    case 1:
                        return context.getString(2131757248);
                    case 2:
                        return context.getString(2131757249);
                    case 3:
                        return context.getString(2131757250);
                    case 4:
                        return context.getString(2131757251);
                    case 5:
                        return context.getString(2131757252);
                    case 6:
                        return context.getString(2131757253);
                    case 7:
                        return context.getString(2131757254);
                    case 8:
                        return context.getString(2131757255);
                    case 9:
                        return context.getString(2131757256);
                    case 10:
                        return context.getString(2131757257);
                    case 11:
                        return context.getString(2131757258);
                    case 12:
                        return context.getString(2131757259);
                    case 13:
                        return context.getString(2131757260);
                    case 14:
                        return context.getString(2131757261);
                    case 15:
                        return context.getString(2131757262);
                    case 16:
                        return context.getString(2131757263);
                    case 17:
                        return context.getString(2131757264);
                    case 18:
                        return context.getString(2131757265);
                    case 19:
                        return context.getString(2131757266);
                    case 20:
                        return context.getString(2131757267);
                    case 21:
                        return context.getString(2131757268);
                    case 22:
                        return context.getString(2131757269);
                    case 23:
                        return context.getString(2131757270);
                    case 24:
                        return context.getString(2131757271);
                    case 25:
                        return context.getString(2131757272);
                    default:
                        break;
                }
            default:
                switch (id) {
                    case 1:
                        return context.getString(2131758416);
                    case 2:
                        return context.getString(2131758417);
                    case 3:
                        return context.getString(2131758418);
                    case 4:
                        return context.getString(2131758419);
                    case 5:
                        return context.getString(2131758420);
                    case 6:
                        return context.getString(2131758421);
                    case 7:
                        return context.getString(2131758422);
                    case 8:
                        return context.getString(2131758423);
                    case 9:
                        return context.getString(2131758424);
                    case 10:
                        return context.getString(2131758425);
                    case 11:
                        return context.getString(2131758426);
                    case 12:
                        return context.getString(2131758427);
                    case 13:
                        return context.getString(2131758428);
                    case 14:
                        return context.getString(2131758429);
                    case 15:
                        return context.getString(2131758430);
                    case 16:
                        return context.getString(2131758431);
                    case 17:
                        return context.getString(2131758432);
                    case 18:
                        return context.getString(2131758433);
                    case 19:
                        return context.getString(2131758434);
                    case 20:
                        return context.getString(2131758435);
                    case 21:
                        return context.getString(2131758436);
                    case 22:
                        return context.getString(2131758437);
                    case 23:
                        return context.getString(2131758438);
                    case 24:
                        return context.getString(2131758439);
                    case 25:
                        return context.getString(2131758440);
                    default:
                        break;
                }
        }
        // Reached when no table matches, including id 0 and negative ids.
        return "";
    }

    private String getHint4(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            // Unlike getTitle4, ordinals 1 and 2 have tables here, so on a miss they reach the
            // ordinal-3 table. Ordinal 1 with id 26 returns 2131755948. The inner breaks only end
            // the inner switch, so control continues into the next case label.
            case 1:
                switch (id) {
                    case 1:
                        return context.getString(2131757795);
                    case 2:
                        return context.getString(2131757796);
                    case 3:
                        return context.getString(2131757797);
                    case 4:
                        return context.getString(2131757798);
                    case 5:
                        return context.getString(2131757799);
                    case 6:
                        return context.getString(2131757800);
                    case 7:
                        return context.getString(2131757801);
                    case 8:
                        return context.getString(2131757802);
                    case 9:
                        return context.getString(2131757803);
                    case 10:
                        return context.getString(2131757804);
                    case 11:
                        return context.getString(2131757805);
                    case 12:
                        return context.getString(2131757806);
                    case 13:
                        return context.getString(2131757807);
                    case 14:
                        return context.getString(2131757808);
                    case 15:
                        return context.getString(2131757809);
                    case 16:
                        return context.getString(2131757810);
                    case 17:
                        return context.getString(2131757811);
                    case 18:
                        return context.getString(2131757812);
                    case 19:
                        return context.getString(2131757813);
                    case 20:
                        return context.getString(2131757814);
                    case 21:
                        return context.getString(2131757815);
                    case 22:
                        return context.getString(2131757816);
                    case 23:
                        return context.getString(2131757817);
                    case 24:
                        return context.getString(2131757818);
                    case 25:
                        return context.getString(2131757819);
                    default:
                        break;
                }
            case 2:
                switch (id) {
                    case 1:
                        return context.getString(2131756443);
                    case 2:
                        return context.getString(2131756444);
                    case 3:
                        return context.getString(2131756445);
                    case 4:
                        return context.getString(2131756446);
                    case 5:
                        return context.getString(2131756447);
                    case 6:
                        return context.getString(2131756448);
                    case 7:
                        return context.getString(2131756449);
                    case 8:
                        return context.getString(2131756450);
                    case 9:
                        return context.getString(2131756451);
                    case 10:
                        return context.getString(2131756452);
                    case 11:
                        return context.getString(2131756453);
                    case 12:
                        return context.getString(2131756454);
                    case 13:
                        return context.getString(2131756455);
                    case 14:
                        return context.getString(2131756456);
                    case 15:
                        return context.getString(2131756457);
                    case 16:
                        return context.getString(2131756458);
                    case 17:
                        return context.getString(2131756459);
                    case 18:
                        return context.getString(2131756460);
                    case 19:
                        return context.getString(2131756461);
                    case 20:
                        return context.getString(2131756462);
                    case 21:
                        return context.getString(2131756463);
                    case 22:
                        return context.getString(2131756464);
                    case 23:
                        return context.getString(2131756465);
                    case 24:
                        return context.getString(2131756466);
                    case 25:
                        return context.getString(2131756467);
                    default:
                        break;
                }
            // The ids run from 2131755923 to 2131755949, following getSubtitle3's ordinal-3 run.
            case 3:
                switch (id) {
                    case 1:
                        return context.getString(2131755923);
                    case 2:
                        return context.getString(2131755924);
                    case 3:
                        return context.getString(2131755925);
                    case 4:
                        return context.getString(2131755926);
                    case 5:
                        return context.getString(2131755927);
                    case 6:
                        return context.getString(2131755928);
                    case 7:
                        return context.getString(2131755929);
                    case 8:
                        return context.getString(2131755930);
                    case 9:
                        return context.getString(2131755931);
                    case 10:
                        return context.getString(2131755932);
                    case 11:
                        return context.getString(2131755933);
                    case 12:
                        return context.getString(2131755934);
                    case 13:
                        return context.getString(2131755935);
                    case 14:
                        return context.getString(2131755936);
                    case 15:
                        return context.getString(2131755937);
                    case 16:
                        return context.getString(2131755938);
                    case 17:
                        return context.getString(2131755939);
                    case 18:
                        return context.getString(2131755940);
                    case 19:
                        return context.getString(2131755941);
                    case 20:
                        return context.getString(2131755942);
                    case 21:
                        return context.getString(2131755943);
                    case 22:
                        return context.getString(2131755944);
                    case 23:
                        return context.getString(2131755945);
                    case 24:
                        return context.getString(2131755946);
                    case 25:
                        return context.getString(2131755947);
                    case 26:
                        return context.getString(2131755948);
                    case 27:
                        return context.getString(2131755949);
                    default:
                        break;
                }
            case 4:
                switch (id) {
                    case 1:
                        return context.getString(2131757273);
                    case 2:
                        return context.getString(2131757274);
                    case 3:
                        return context.getString(2131757275);
                    case 4:
                        return context.getString(2131757276);
                    case 5:
                        return context.getString(2131757277);
                    case 6:
                        return context.getString(2131757278);
                    case 7:
                        return context.getString(2131757279);
                    case 8:
                        return context.getString(2131757280);
                    case 9:
                        return context.getString(2131757281);
                    case 10:
                        return context.getString(2131757282);
                    case 11:
                        return context.getString(2131757283);
                    case 12:
                        return context.getString(2131757284);
                    case 13:
                        return context.getString(2131757285);
                    case 14:
                        return context.getString(2131757286);
                    case 15:
                        return context.getString(2131757287);
                    case 16:
                        return context.getString(2131757288);
                    case 17:
                        return context.getString(2131757289);
                    case 18:
                        return context.getString(2131757290);
                    case 19:
                        return context.getString(2131757291);
                    case 20:
                        return context.getString(2131757292);
                    case 21:
                        return context.getString(2131757293);
                    case 22:
                        return context.getString(2131757294);
                    case 23:
                        return context.getString(2131757295);
                    case 24:
                        return context.getString(2131757296);
                    case 25:
                        return context.getString(2131757297);
                    default:
                        break;
                }
            default:
                switch (id) {
                    case 1:
                        return context.getString(2131758441);
                    case 2:
                        return context.getString(2131758442);
                    case 3:
                        return context.getString(2131758443);
                    case 4:
                        return context.getString(2131758444);
                    case 5:
                        return context.getString(2131758445);
                    case 6:
                        return context.getString(2131758446);
                    case 7:
                        return context.getString(2131758447);
                    case 8:
                        return context.getString(2131758448);
                    case 9:
                        return context.getString(2131758449);
                    case 10:
                        return context.getString(2131758450);
                    case 11:
                        return context.getString(2131758451);
                    case 12:
                        return context.getString(2131758452);
                    case 13:
                        return context.getString(2131758453);
                    case 14:
                        return context.getString(2131758454);
                    case 15:
                        return context.getString(2131758455);
                    case 16:
                        return context.getString(2131758456);
                    case 17:
                        return context.getString(2131758457);
                    case 18:
                        return context.getString(2131758458);
                    case 19:
                        return context.getString(2131758459);
                    case 20:
                        return context.getString(2131758460);
                    case 21:
                        return context.getString(2131758461);
                    case 22:
                        return context.getString(2131758462);
                    case 23:
                        return context.getString(2131758463);
                    case 24:
                        return context.getString(2131758464);
                    case 25:
                        return context.getString(2131758465);
                    default:
                        break;
                }
        }
        // The result once the default table has missed, for example for id 26 under ordinal 4.
        return "";
    }

    /**
     * Maps the current Language and a 1-based index to text from the Android string resources reached
     * through context. An index with no entry gives "" and does not throw. getString throws
     * Resources.NotFoundException if an id is absent from the built resources.
     */
    // Each language table falls through to the next one when it has no entry for the index.
    private String getPrimaryHint(int i) {
        // Example: ordinal 2 with i = 27 returns 2131755976 from the ordinal-3 table. The inner
        // switches have no default case, so a miss leaves the inner switch and drops into the next
        // case label. A miss in the default table leaves the outer switch for the final return.
        switch (type.ordinal()) {
            case 1:
                // The ids run from 2131757820 to 2131757844, continuing from getHint4's ordinal-1
                // table, which ends at 2131757819.
                switch(i) {
                    case 1: return context.getString(2131757820);
                    case 2: return context.getString(2131757821);
                    case 3: return context.getString(2131757822);
                    case 4: return context.getString(2131757823);
                    case 5: return context.getString(2131757824);
                    case 6: return context.getString(2131757825);
                    case 7: return context.getString(2131757826);
                    case 8: return context.getString(2131757827);
                    case 9: return context.getString(2131757828);
                    case 10: return context.getString(2131757829);
                    case 11: return context.getString(2131757830);
                    case 12: return context.getString(2131757831);
                    case 13: return context.getString(2131757832);
                    case 14: return context.getString(2131757833);
                    case 15: return context.getString(2131757834);
                    case 16: return context.getString(2131757835);
                    case 17: return context.getString(2131757836);
                    case 18: return context.getString(2131757837);
                    case 19: return context.getString(2131757838);
                    case 20: return context.getString(2131757839);
                    case 21: return context.getString(2131757840);
                    case 22: return context.getString(2131757841);
                    case 23: return context.getString(2131757842);
                    case 24: return context.getString(2131757843);
                    case 25: return context.getString(2131757844);
                }
            case 2:
                switch (i) {
                    case 1: return context.getString(2131756468);
                    case 2: return context.getString(2131756469);
                    case 3: return context.getString(2131756470);
                    case 4: return context.getString(2131756471);
                    case 5: return context.getString(2131756472);
                    case 6: return context.getString(2131756473);
                    case 7: return context.getString(2131756474);
                    case 8: return context.getString(2131756475);
                    case 9: return context.getString(2131756476);
                    case 10: return context.getString(2131756477);
                    case 11: return context.getString(2131756478);
                    case 12: return context.getString(2131756479);
                    case 13: return context.getString(2131756480);
                    case 14: return context.getString(2131756481);
                    case 15: return context.getString(2131756482);
                    case 16: return context.getString(2131756483);
                    case 17: return context.getString(2131756484);
                    case 18: return context.getString(2131756485);
                    case 19: return context.getString(2131756486);
                    case 20: return context.getString(2131756487);
                    case 21: return context.getString(2131756488);
                    case 22: return context.getString(2131756489);
                    case 23: return context.getString(2131756490);
                    case 24: return context.getString(2131756491);
                    case 25: return context.getString(2131756492);
                }
            case 3:
                switch (i) {
                    case 1: return context.getString(2131755950);
                    case 2: return context.getString(2131755951);
                    case 3: return context.getString(2131755952);
                    case 4: return context.getString(2131755953);
                    case 5: return context.getString(2131755954);
                    case 6: return context.getString(2131755955);
                    case 7: return context.getString(2131755956);
                    case 8: return context.getString(2131755957);
                    case 9: return context.getString(2131755958);
                    case 10: return context.getString(2131755959);
                    case 11: return context.getString(2131755960);
                    case 12: return context.getString(2131755961);
                    case 13: return context.getString(2131755962);
                    case 14: return context.getString(2131755963);
                    case 15: return context.getString(2131755964);
                    case 16: return context.getString(2131755965);
                    case 17: return context.getString(2131755966);
                    case 18: return context.getString(2131755967);
                    case 19: return context.getString(2131755968);
                    case 20: return context.getString(2131755969);
                    case 21: return context.getString(2131755970);
                    case 22: return context.getString(2131755971);
                    case 23: return context.getString(2131755972);
                    case 24: return context.getString(2131755973);
                    case 25: return context.getString(2131755974);
                    case 26: return context.getString(2131755975);
                    case 27: return context.getString(2131755976);
                }
            case 4:
                switch (i) {
                    case 1: return context.getString(2131757298);
                    case 2: return context.getString(2131757299);
                    case 3: return context.getString(2131757300);
                    case 4: return context.getString(2131757301);
                    case 5: return context.getString(2131757302);
                    case 6: return context.getString(2131757303);
                    case 7: return context.getString(2131757304);
                    case 8: return context.getString(2131757305);
                    case 9: return context.getString(2131757306);
                    case 10: return context.getString(2131757307);
                    case 11: return context.getString(2131757308);
                    case 12: return context.getString(2131757309);
                    case 13: return context.getString(2131757310);
                    case 14: return context.getString(2131757311);
                    case 15: return context.getString(2131757312);
                    case 16: return context.getString(2131757313);
                    case 17: return context.getString(2131757314);
                    case 18: return context.getString(2131757315);
                    case 19: return context.getString(2131757316);
                    case 20: return context.getString(2131757317);
                    case 21: return context.getString(2131757318);
                    case 22: return context.getString(2131757319);
                    case 23: return context.getString(2131757320);
                    case 24: return context.getString(2131757321);
                    case 25: return context.getString(2131757322);
                }
            // Ordinal 0 and ordinals above 4 read only this table. Ordinal 4 with i = 26 ends here
            // and returns "".
            default:
                switch (i) {
                    case 1: return context.getString(2131758466);
                    case 2: return context.getString(2131758467);
                    case 3: return context.getString(2131758468);
                    case 4: return context.getString(2131758469);
                    case 5: return context.getString(2131758470);
                    case 6: return context.getString(2131758471);
                    case 7: return context.getString(2131758472);
                    case 8: return context.getString(2131758473);
                    case 9: return context.getString(2131758474);
                    case 10: return context.getString(2131758475);
                    case 11: return context.getString(2131758476);
                    case 12: return context.getString(2131758477);
                    case 13: return context.getString(2131758478);
                    case 14: return context.getString(2131758479);
                    case 15: return context.getString(2131758480);
                    case 16: return context.getString(2131758481);
                    case 17: return context.getString(2131758482);
                    case 18: return context.getString(2131758483);
                    case 19: return context.getString(2131758484);
                    case 20: return context.getString(2131758485);
                    case 21: return context.getString(2131758486);
                    case 22: return context.getString(2131758487);
                    case 23: return context.getString(2131758488);
                    case 24: return context.getString(2131758489);
                    case 25: return context.getString(2131758490);
                }
        }
        // Returned for i outside 1 to 27 under every ordinal.
        return "";
    }

    private String getSecondaryHint(int i) {
        switch (type.ordinal()) {
            // The braces around each case only scope the block. With no break, they do not stop
            // control from running into the next case, so the fall-through matches getPrimaryHint.
            // Example: ordinal 1 with i = 26 returns 2131756002.
            case 1: {
                switch (i) {
                    case 1:
                        return context.getString(2131757845);
                    case 2:
                        return context.getString(2131757846);
                    case 3:
                        return context.getString(2131757847);
                    case 4:
                        return context.getString(2131757848);
                    case 5:
                        return context.getString(2131757849);
                    case 6:
                        return context.getString(2131757850);
                    case 7:
                        return context.getString(2131757851);
                    case 8:
                        return context.getString(2131757852);
                    case 9:
                        return context.getString(2131757853);
                    case 10:
                        return context.getString(2131757854);
                    case 11:
                        return context.getString(2131757855);
                    case 12:
                        return context.getString(2131757856);
                    case 13:
                        return context.getString(2131757857);
                    case 14:
                        return context.getString(2131757858);
                    case 15:
                        return context.getString(2131757859);
                    case 16:
                        return context.getString(2131757860);
                    case 17:
                        return context.getString(2131757861);
                    case 18:
                        return context.getString(2131757862);
                    case 19:
                        return context.getString(2131757863);
                    case 20:
                        return context.getString(2131757864);
                    case 21:
                        return context.getString(2131757865);
                    case 22:
                        return context.getString(2131757866);
                    case 23:
                        return context.getString(2131757867);
                    case 24:
                        return context.getString(2131757868);
                    case 25:
                        return context.getString(2131757869);
                }
            }
            case 2: {
                switch (i) {
                    case 1:
                        return context.getString(2131756493);
                    case 2:
                        return context.getString(2131756494);
                    case 3:
                        return context.getString(2131756495);
                    case 4:
                        return context.getString(2131756496);
                    case 5:
                        return context.getString(2131756497);
                    case 6:
                        return context.getString(2131756498);
                    case 7:
                        return context.getString(2131756499);
                    case 8:
                        return context.getString(2131756500);
                    case 9:
                        return context.getString(2131756501);
                    case 10:
                        return context.getString(2131756502);
                    case 11:
                        return context.getString(2131756503);
                    case 12:
                        return context.getString(2131756504);
                    case 13:
                        return context.getString(2131756505);
                    case 14:
                        return context.getString(2131756506);
                    case 15:
                        return context.getString(2131756507);
                    case 16:
                        return context.getString(2131756508);
                    case 17:
                        return context.getString(2131756509);
                    case 18:
                        return context.getString(2131756510);
                    case 19:
                        return context.getString(2131756511);
                    case 20:
                        return context.getString(2131756512);
                    case 21:
                        return context.getString(2131756513);
                    case 22:
                        return context.getString(2131756514);
                    case 23:
                        return context.getString(2131756515);
                    case 24:
                        return context.getString(2131756516);
                    case 25:
                        return context.getString(2131756517);
                }
            }
            // The ids run from 2131755977 to 2131756003. The next id, 2131756004, opens
            // getPrimaryName's ordinal-3 table.
            case 3: {
                switch (i) {
                    case 1:
                        return context.getString(2131755977);
                    case 2:
                        return context.getString(2131755978);
                    case 3:
                        return context.getString(2131755979);
                    case 4:
                        return context.getString(2131755980);
                    case 5:
                        return context.getString(2131755981);
                    case 6:
                        return context.getString(2131755982);
                    case 7:
                        return context.getString(2131755983);
                    case 8:
                        return context.getString(2131755984);
                    case 9:
                        return context.getString(2131755985);
                    case 10:
                        return context.getString(2131755986);
                    case 11:
                        return context.getString(2131755987);
                    case 12:
                        return context.getString(2131755988);
                    case 13:
                        return context.getString(2131755989);
                    case 14:
                        return context.getString(2131755990);
                    case 15:
                        return context.getString(2131755991);
                    case 16:
                        return context.getString(2131755992);
                    case 17:
                        return context.getString(2131755993);
                    case 18:
                        return context.getString(2131755994);
                    case 19:
                        return context.getString(2131755995);
                    case 20:
                        return context.getString(2131755996);
                    case 21:
                        return context.getString(2131755997);
                    case 22:
                        return context.getString(2131755998);
                    case 23:
                        return context.getString(2131755999);
                    case 24:
                        return context.getString(2131756000);
                    case 25:
                        return context.getString(2131756001);
                    case 26:
                        return context.getString(2131756002);
                    case 27:
                        return context.getString(2131756003);
                }
            }
            case 4: {
                switch (i) {
                    case 1:
                        return context.getString(2131757323);
                    case 2:
                        return context.getString(2131757324);
                    case 3:
                        return context.getString(2131757325);
                    case 4:
                        return context.getString(2131757326);
                    case 5:
                        return context.getString(2131757327);
                    case 6:
                        return context.getString(2131757328);
                    case 7:
                        return context.getString(2131757329);
                    case 8:
                        return context.getString(2131757330);
                    case 9:
                        return context.getString(2131757331);
                    case 10:
                        return context.getString(2131757332);
                    case 11:
                        return context.getString(2131757333);
                    case 12:
                        return context.getString(2131757334);
                    case 13:
                        return context.getString(2131757335);
                    case 14:
                        return context.getString(2131757336);
                    case 15:
                        return context.getString(2131757337);
                    case 16:
                        return context.getString(2131757338);
                    case 17:
                        return context.getString(2131757339);
                    case 18:
                        return context.getString(2131757340);
                    case 19:
                        return context.getString(2131757341);
                    case 20:
                        return context.getString(2131757342);
                    case 21:
                        return context.getString(2131757343);
                    case 22:
                        return context.getString(2131757344);
                    case 23:
                        return context.getString(2131757345);
                    case 24:
                        return context.getString(2131757346);
                    case 25:
                        return context.getString(2131757347);
                }
            }
            default: {
                switch (i) {
                    case 1:
                        return context.getString(2131758491);
                    case 2:
                        return context.getString(2131758492);
                    case 3:
                        return context.getString(2131758493);
                    case 4:
                        return context.getString(2131758494);
                    case 5:
                        return context.getString(2131758495);
                    case 6:
                        return context.getString(2131758496);
                    case 7:
                        return context.getString(2131758497);
                    case 8:
                        return context.getString(2131758498);
                    case 9:
                        return context.getString(2131758499);
                    case 10:
                        return context.getString(2131758500);
                    case 11:
                        return context.getString(2131758501);
                    case 12:
                        return context.getString(2131758502);
                    case 13:
                        return context.getString(2131758503);
                    case 14:
                        return context.getString(2131758504);
                    case 15:
                        return context.getString(2131758505);
                    case 16:
                        return context.getString(2131758506);
                    case 17:
                        return context.getString(2131758507);
                    case 18:
                        return context.getString(2131758508);
                    case 19:
                        return context.getString(2131758509);
                    case 20:
                        return context.getString(2131758510);
                    case 21:
                        return context.getString(2131758511);
                    case 22:
                        return context.getString(2131758512);
                    case 23:
                        return context.getString(2131758513);
                    case 24:
                        return context.getString(2131758514);
                    case 25:
                        return context.getString(2131758515);
                }
            }
        }
        // Reached when even the default table misses.
        return "";
    }

    /**
     * Positions run from 1 to 10 for ordinal 4 and the default table, but only 1 to 5 for ordinals
     * 1 and 2. Ordinal 1 or 2 with i from 6 to 10 fails both sets of if tests and is answered by
     * the ordinal-4 table; ordinal 1 with i = 7 returns 2131757529. There is no case 3, so ordinal
     * 3 uses the default table directly. Outside 1 to 10 every ordinal gets "".
     */
    public String getStatusText(int i) {
        switch (type.ordinal()) {
            case 1:
                // Several first entries match ids the constructor probes: 2131757920 here,
                // 2131756568 for ordinal 2, 2131757523 for ordinal 4 and 2131758691 in the default
                // table.
                if (i == 1) {return context.getString(2131757920);}
                if (i == 2) {return context.getString(2131757921);}
                if (i == 3) {return context.getString(2131757922);}
                if (i == 4) {return context.getString(2131757923);}
                if (i == 5) {return context.getString(2131757924);}
            // Ordinal-1 calls that passed the tests above run these as well. They cannot match,
            // since they test the same five values.
            case 2:
                if (i == 1) {return context.getString(2131756568);}
                if (i == 2) {return context.getString(2131756569);}
                if (i == 3) {return context.getString(2131756570);}
                if (i == 4) {return context.getString(2131756571);}
                if (i == 5) {return context.getString(2131756572);}
            // Reached by ordinals 1, 2 and 4. Entries 1 and 10, 2131757523 and 2131757532, are the
            // two resources that the constructor's portuguese_custom branch passes to hasField.
            case 4:
                switch (i) {
                    case 1:
                        return context.getString(2131757523);
                    case 2:
                        return context.getString(2131757524);
                    case 3:
                        return context.getString(2131757525);
                    case 4:
                        return context.getString(2131757526);
                    case 5:
                        return context.getString(2131757527);
                    case 6:
                        return context.getString(2131757528);
                    case 7:
                        return context.getString(2131757529);
                    case 8:
                        return context.getString(2131757530);
                    case 9:
                        return context.getString(2131757531);
                    case 10:
                        return context.getString(2131757532);
                }
            // Entries 1 and 10 equal the constructor's probe ids 2131758691 and 2131758700. The
            // default case here is the method's only exit for a miss.
            default:
                switch (i) {
                    case 1:
                        return context.getString(2131758691);
                    case 2:
                        return context.getString(2131758692);
                    case 3:
                        return context.getString(2131758693);
                    case 4:
                        return context.getString(2131758694);
                    case 5:
                        return context.getString(2131758695);
                    case 6:
                        return context.getString(2131758696);
                    case 7:
                        return context.getString(2131758697);
                    case 8:
                        return context.getString(2131758698);
                    case 9:
                        return context.getString(2131758699);
                    case 10:
                        return context.getString(2131758700);
                    default:
                        return "";
                }
        }
    }

    /**
     * True only when the constructor matched none of its probes. The lookups never call this
     * method and still return text for the notRecognized ordinal, so skipping the check raises no
     * error.
     */
    public boolean isNotRecognized() {
        return type == Language.notRecognized;
    }

    /**
     * Maps subSection 1 to 10 onto ten lookups and passes kind through unchanged; any other
     * subSection returns "". In all three group methods, slots 1 to 5 have text for ordinals 1 and
     * 2, while slots 6 to 10 return "" for them. Under ordinal 3 every slot covers positions 1 to
     * 27; other ordinals stop at 25. Example: getGroupOneText(7, 3) calls getTitle3(3).
     */
    public String getGroupOneText(int subSection, int kind) {
        switch (subSection) {
            case 1:
                return getTitle(kind);
            case 2:
                return getHint(kind);
            case 3:
                return getSummary(kind);
            case 4:
                return getTitle2(kind);
            case 5:
                return getSubtitle(kind);
            case 6:
                return getHint2(kind);
            case 7:
                return getTitle3(kind);
            case 8:
                return getSubtitle2(kind);
            case 9:
                return getDescription(kind);
            case 10:
                return getHint3(kind);
            default:
                return "";
        }
    }

    /**
     * The dispatch is the same as in getGroupOneText, with its own ten lookups. In slots 1 to 5,
     * ordinals 1 and 2 with kind 26 or 27 get the ordinal-3 entry by fall-through. Example:
     * getGroupTwoText(4, 27) under ordinal 2 returns 2131755762.
     */
    public String getGroupTwoText(int subSection, int kind) {
        switch (subSection) {
            case 1:
                return getPrimaryLabel2(kind);
            case 2:
                return getSecondaryLabel2(kind);
            case 3:
                return getTertiaryLabel2(kind);
            case 4:
                return titleFor(kind);
            case 5:
                return subtitleFor(kind);
            case 6:
                return hintFor(kind);
            case 7:
                return summaryFor(kind);
            case 8:
                return getTitle4(kind);
            case 9:
                return getDescription2(kind);
            case 10:
                return getSubtitle3(kind);
            default:
                return "";
        }
    }

    /**
     * This is the third dispatcher. Together the three group methods reach each of the thirty
     * private lookups through exactly one slot. Slots 7 to 10 here never fall through and return
     * "" for ordinals 1 and 2. Slot 6 likewise returns "" for ordinals 1 and 2. Example:
     * getGroupThreeText(4, 26) under ordinal 1 returns 2131756029.
     */
    public String getGroupThreeText(int subSection, int kind) {
        switch (subSection) {
            case 1:
                return getHint4(kind);
            case 2:
                return getPrimaryHint(kind);
            case 3:
                return getSecondaryHint(kind);
            case 4:
                return getPrimaryName(kind);
            case 5:
                return getSecondaryName(kind);
            case 6:
                return getExtraName(kind);
            case 7:
                return getPrimaryLabel(kind);
            case 8:
                return getSecondaryLabel(kind);
            case 9:
                return getTertiaryLabel(kind);
            case 10:
                return getQuaternaryLabel(kind);
            default:
                return "";
        }
    }
}
