package app.text;

import android.app.Activity;
import android.content.Context;
import com.service.pdf.PdfFormFiller;

/**
 * Picks one form layout from the marker fields present in a PDF and maps 1-based positions to
 * label strings for that layout. The layout is fixed in the constructor, and nothing in this class
 * changes type afterwards.
 */
public class LabelProvider {
    /**
     * Start position chosen by the constructor from an integer resource. It stays at its default
     * of 0 when the layout is not recognised. It is public, so code outside this class can
     * overwrite it.
     */
    public int index;
    /**
     * End position chosen by the constructor. Like index, it stays 0 when the layout is not
     * recognised.
     */
    public int endIndex;
    /**
     * The Activity given to the constructor. Every label and both bounds are resolved through its
     * resources.
     */
    private Context context;
    private Language type;
    private int count = 0;

    /**
     * Tests marker fields in a fixed order and takes the first one present, so a form that carries
     * several markers is classed by the earliest check. Every branch assigns type, so it is never
     * null afterwards and the switches below can call ordinal() unguarded. An unrecognised form
     * does not throw. A dialog is requested and the object is still returned.
     */
    public LabelProvider(Activity context, PdfFormFiller pdf) {
        // Must come before the checks, because every check after the first reads this.context,
        // which would still be null.
        this.context = context;
        //recognise the layout from the fields the form contains
        if (pdf.hasField(context.getString(2131756081))) {
                type = Language.normal27;
                // The same optional field decides the start value here and in the next branch. If
                // it is absent, 2131361824 is used; if present, 2131361823. The two layouts share
                // both candidate starts.
                if (!pdf.hasField(this.context.getString(2131758700))) {
                    index = context.getResources().getInteger(2131361824);
                } else {
                    index = context.getResources().getInteger(2131361823);
                }
                // Differs from the end value of the next branch. That end value is the only bound
                // that separates the two layouts once the start is chosen.
                endIndex = context.getResources().getInteger(2131361814);
        }
        else if (pdf.hasField(this.context.getString(2131758691))) {
            type = Language.normal;
            if (!pdf.hasField(this.context.getString(2131758700))) {
                index = context.getResources().getInteger(2131361824);
            } else {
                index = context.getResources().getInteger(2131361823);
            }
            endIndex = context.getResources().getInteger(2131361825);
        }
        else if (pdf.hasField(this.context.getString(2131757920))) {
            type = Language.russian;
            // This layout has a fixed start with no optional-field test.
            index = context.getResources().getInteger(2131361821);
            endIndex = context.getResources().getInteger(2131361822);
        }
        else if (pdf.hasField(this.context.getString(2131756568))) {
            type = Language.spain;
            index = context.getResources().getInteger(2131361815);
            endIndex = context.getResources().getInteger(2131361816);
        }
        else if (pdf.hasField(this.context.getString(2131757523))) {
            type = Language.portuguese_custom;
            // This layout tests its own optional field instead of the one used by the first two
            // branches. If it is absent, 2131361819 is used; if present, 2131361818.
            if (!pdf.hasField(this.context.getString(2131757532))) {
                index = context.getResources().getInteger(2131361819);
            } else {
                index = context.getResources().getInteger(2131361818);
            }
            endIndex = context.getResources().getInteger(2131361820);
        }
        //error language not recognised
        else {
            // Both index and endIndex keep their default of 0 here.
            type = Language.notRecognized;
            // Only a dialog is requested. Construction carries on and returns normally, so a
            // caller cannot detect this case through an exception.
            pdf.showShareDialog("S13");
        }
    }

    // A position missing from one layout's list falls through to the lists that follow it.
    private String getPrimaryName(int position) {
        // Choosing lists by ordinal ties each list to the declaration order of Language. Inserting
        // or reordering constants silently moves layouts onto other lists, with no compile error.
        // Positions are 1-based, so 0 and negative values are in no list and end as "".
        switch (type.ordinal()) {
            case 1:
                // Positions 1 to 25 exist in every list, so they always return from the first list
                // reached. Only 26 and 27 travel on. With ordinal 1 or 2, position 26 skips these
                // lists and returns the case 3 entry for 26. With ordinal 4 or any other ordinal,
                // it reaches the default list and ends as "".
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
                // The only list that has positions 26 and 27.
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
                // Reached only by a position outside 1 to 25 that got this far, such as 0 or 28.
                break;
        }
        // Never null; an unknown position gives "".
        return "";
    }

    /**
     * Same shape and fall-through as getPrimaryName, so position 26 with ordinal 1 again returns
     * the case 3 entry. In each list the resource IDs carry on straight after the matching primary
     * list. For example, the primary default list ends at 2131758540 and this default list starts
     * at 2131758541. Adding a position to one method but not the other makes the two disagree for
     * that position.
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
                // The only list here that has positions 26 and 27.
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
                // Reached only by a position outside 1 to 25, which then gives "".
                break;
        }
        return "";
    }

    /**
     * Unlike the other two methods, ordinals 1 and 2 get no list and always return "". Ordinal 3
     * covers 1 to 27, so its fall-through never finds an entry, because the case 4 and default
     * lists stop at 25. Ordinal 3's IDs here carry on straight after its secondary list
     * (2131756057, then 2131756058).
     */
    private String getExtraName(int position) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                // Breaking here skips every list, so the position is never looked at.
                break;
            case 3:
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
                        // The same string resource the constructor tests first to recognise a
                        // layout. Changing it changes both this label and the detection.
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
                // Entered from case 3 only with positions outside 1 to 27, none of which are
                // listed here. So it returns entries only when the ordinal is 4 itself.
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
                // Reached by positions outside 1 to 25 for ordinal 4 and the default, and by every
                // position for ordinals 1 and 2.
                break;
        }
        return "";
    }
}
