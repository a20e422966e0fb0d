package app.text;
import android.content.Context;

/**
 * Turns a position number into one of three label strings (primary, secondary or tertiary), picked
 * by the ordinal of the current Language. Every lookup passes a literal integer resource id to
 * Context.getString. Each id is correct only while the build gives the same id to the same string.
 * If the resources are renumbered, these calls return other text or throw
 * Resources.NotFoundException.
 */
public class LabelProvider {

    /**
     * Must be set before any index from 1 to 25 is looked up, because each hit calls getString on
     * it. Index 0 and out-of-range indexes return "" without touching it.
     */
    private Context context;
    /**
     * Every getter calls ordinal() on this first, so a null value throws NullPointerException even
     * for an index that would only yield "". The tables are keyed by declaration position, not by
     * the constant. Reordering or inserting Language constants moves languages onto other tables
     * without any error.
     */
    private Language type;

    // An index missing from one language's table falls through to the next table.
    private String getPrimaryLabel2(int index) {
        // Ordinal 0 and any ordinal above 4 skip every language table and go straight to the
        // shared table below. Ordinals 1 to 4 start at their own table and, on a miss, keep
        // running down through each later one.
        switch (type.ordinal()) {
            // Ids here are one contiguous run: index i maps to 2131757670 + (i - 1), so index 1
            // gives 2131757670 and index 25 gives 2131757694.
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
                    // This break leaves only the inner switch. There is no break after the inner
                    // block, so control runs on into the next case label's table. For example,
                    // ordinal 1 with index 26 misses here, misses the ordinal-2 table, and returns
                    // the ordinal-3 table's entry 26.
                    default:
                        break;
                }
            // Entered directly for ordinal 2, or by fall-through after an ordinal-1 miss; both
            // paths see the same entries. Ids run from 2131756318 for index 1 to 2131756342 for
            // index 25.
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
            // The only table with 27 entries. Indexes 26 and 27 resolve here for ordinals 1, 2 and
            // 3. For ordinal 4, ordinal 0 and ordinals above 4 they give "". Ids run from
            // 2131755655 to 2131755681.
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
            // The last language table. The shared table below covers the same indexes 1 to 25, so
            // a miss here always ends in an empty string.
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
            // Ordinal 0, ordinals above 4, and every miss from the tables above land here and go
            // on into the shared table.
            default:
                break;
        }
        // Ordinals 1 to 4 each cover at least indexes 1 to 25 on their own. So this table only
        // hands out strings for ordinal 0 and ordinals above 4. Its ids run from 2131758191 to
        // 2131758215.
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
            // Index 0, negative indexes and indexes above the covered range return an empty string
            // instead of throwing, and getString is not called.
            default:
                return "";
        }
    }

    // An index missing from one language's table falls through to the next table.
    private String getSecondaryLabel2(int index) {
        // Same dispatch as the primary getter: ordinal 0 and ordinals above 4 go straight to the
        // shared table, and ordinals 1 to 4 fall through the later tables on a miss.
        switch (type.ordinal()) {
            // Each id run in this getter starts right after the primary getter's run for the same
            // ordinal. Here 2131757695 follows 2131757694, and index 25 maps to 2131757719.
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
                    // Breaks only the inner switch. A miss falls into the ordinal-2 table and then
                    // onward, so indexes 26 and 27 still reach the ordinal-3 table.
                    default:
                        break;
                }
            // Shared by direct ordinal-2 lookups and by fall-through from ordinal 1. Ids run from
            // 2131756343 to 2131756367, one past the primary run's end at 2131756342.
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
            // Holds entries 26 and 27, which no other table here has. This is why ordinals 1 to 3
            // resolve those indexes and every other ordinal returns "". Ids run from 2131755682 to
            // 2131755708.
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
            // A miss here goes through the outer default into the shared table, which has no entry
            // beyond 25, so the result is always "". Ids run from 2131757048 to 2131757072.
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
            // Reached for ordinal 0, for ordinals above 4, and after any miss above.
            default:
                break;
        }
        // Because ordinals 1 to 4 each cover indexes 1 to 25, this table only serves ordinal 0 and
        // ordinals above 4. Ids 2131758216 to 2131758240 follow the primary shared run ending at
        // 2131758215.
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
            // Unknown indexes yield an empty string with no resource lookup.
            default:
                return "";
        }
    }

    // An index missing from one language's table falls through to the next table.
    private String getTertiaryLabel2(int index) {
        // Uses the same ordinal dispatch and fall-through order as the other two getters, so a
        // change to the table order or index range has to be made in all three to keep them
        // aligned.
        switch (type.ordinal()) {
            // Continues the id sequence after the secondary run for ordinal 1: index 1 is
            // 2131757720 and index 25 is 2131757744.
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
                    // Only the inner switch is left here. Control continues into the ordinal-2
                    // table, and from there to the ordinal-3 table.
                    default:
                        break;
                }
            // Ids run from 2131756368 to 2131756392, directly after the secondary run for this
            // ordinal, which ends at 2131756367.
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
            // With 27 entries, this is where indexes 26 and 27 come from for ordinals 1, 2 and 3.
            // Ids run from 2131755709 to 2131755735.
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
            // After a miss here, only the shared table remains, and it stops at 25, so the result
            // is always "". Ids run from 2131757073 to 2131757097.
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
            // Collects ordinal 0, ordinals above 4, and every miss from the language tables.
            default:
                break;
        }
        // Only ordinal 0 and ordinals above 4 get a string from this table. Ids 2131758241 to
        // 2131758265 follow the secondary shared run ending at 2131758240.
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
            // Anything outside the covered indexes returns an empty string and never calls
            // getString.
            default:
                return "";
        }
    }

}
