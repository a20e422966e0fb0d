package app.text;

import android.content.Context;

// Looks up localized label strings for the current type and a 1-based position.
public class LabelProvider {
    /**
     * Every lookup reads this through ordinal(), so it must be set before any getter runs, or the
     * call throws NullPointerException. The tables follow the declaration order of Language's
     * constants, so reordering those constants silently swaps which table each type gets.
     */
    private Language type;
    /**
     * Each getter resolves strings through this context only when a position matches. A null
     * context throws on the first matching position, while a position that matches no table
     * returns an empty string without touching it.
     */
    private Context context;
    /**
     * The getters take their own index parameter, which shadows this field. Changing this field
     * has no effect on what the getters below return.
     */
    public int index;
    private int count = 0;

    // A position missing from one type's table falls through to the next table.
    private String getTitle(final int index) {
        // Ordinal 0, and any ordinal above 4, goes straight to the default table. Ordinals 1 to 4
        // each start at their own table and, on a miss, drop into every later table in written
        // order. Inserting a new case between two existing ones therefore changes the fallback for
        // every type above it.
        switch (type.ordinal()) {
            case 1:
                // This table covers positions 1 to 25. For ordinal 1, position 26 misses here and
                // in the next table, then resolves in the third table; position 0 or 28 misses
                // every table and returns an empty string.
                switch (index) {
                    case 1:
                        // Ids in this table rise by one per position, so position n uses
                        // 2131757545 plus n minus 1. Position 25, for example, gives 2131757569.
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
                // This table is reached for ordinal 2, and for ordinal 1 on a miss. It covers 1 to
                // 25, so it never answers a position that the first table missed, and such
                // positions continue down.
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
                // This is the only table with positions 26 and 27. It is reached for ordinals 1, 2
                // and 3, so those three types can resolve 26 and 27, and all of them resolve there
                // to the same two strings.
                switch (index) {
                    case 1:
                        // Ids here run from 2131755385 at position 1 to 2131755411 at position 27,
                        // one apart, so position 26 is 2131755410.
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
                // This table is reached for ordinal 4 and for misses from the tables above it. It
                // stops at 25, so for ordinal 4, positions 26 and 27 drop into the default table,
                // which also lacks them, and end up as an empty string.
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
                // The default table is the last stop for every ordinal, and nothing follows it. A
                // miss here leaves the outer switch and reaches the empty-string return. For
                // ordinal 0, or any ordinal above 4, only positions 1 to 25 yield a title.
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
        // This line is reached for position 0, for negative positions, and for anything above 27.
        // It is also reached for 26 or 27 when the ordinal is 4, 0 or above 4. Callers get an
        // empty string rather than null or an exception, so an empty result cannot be told apart
        // from a string resource whose text is empty.
        return "";
    }

    /**
     * This method follows the same shape as getTitle: tables of 25, 25, 27, 25 and 25 positions in
     * the same order with the same fall-through. A position that yields a title from a given
     * type's table therefore yields a hint from that type's hint table. Changing one method's
     * table sizes or order without the others breaks that pairing. The parameter shadows the index
     * field.
     */
    private String getHint(final int index) {
        // As in getTitle, ordinal 0 and ordinals above 4 use only the default table. Ordinals 1 to
        // 4 fall through every later table on a miss.
        switch (type.ordinal()) {
            case 1:
                // This table covers positions 1 to 25. For ordinal 1, positions 26 and 27 skip
                // this table and the next, then resolve in the third table's hints.
                switch (index) {
                    case 1:
                        // Ids here rise by one per position, so position n uses 2131757570 plus n
                        // minus 1. Position 25, for example, gives 2131757594.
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
                // This table is reached for ordinal 2, and for ordinal 1 on a miss. Since it
                // covers the same 1 to 25, it only passes misses on downward.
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
                // This is the only hint table holding 26 and 27. Ordinals 1, 2 and 3 all reach it,
                // so all three share these two hints.
                switch (index) {
                    case 1:
                        // Ids here run from 2131755412 at position 1 to 2131755438 at position 27,
                        // one apart.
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
                // This table stops at 25. For ordinal 4, positions 26 and 27 continue into the
                // default table, which also stops at 25, so they return an empty string.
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
                // This is the final table, with no later table to fall into. Any position outside
                // 1 to 25 that reaches here returns an empty string.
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
        // The empty string covers position 0, negatives, positions above 27, and 26 or 27 for
        // ordinal 4, 0 or above 4. This matches getTitle, so a position either gets both a title
        // and a hint or gets neither.
        return "";
    }

    /**
     * This method follows the same layout and fall-through as getTitle and getHint, with tables of
     * 25, 25, 27, 25 and 25 positions. For any type and position, the summary, title and hint all
     * come from the same type's tables or are all empty. The parameter shadows the index field.
     */
    private String getSummary(final int index) {
        // Ordinal 0 and ordinals above 4 read only the default summaries. Ordinals 1 to 4 start at
        // their own table and fall downward on a miss.
        switch (type.ordinal()) {
            case 1:
                // This table covers positions 1 to 25. For ordinal 1, position 27 passes through
                // here and the next table, then returns the third table's 27th summary.
                switch (index) {
                    case 1:
                        // Ids here rise by one per position, so position n uses 2131757595 plus n
                        // minus 1. Position 25, for example, gives 2131757619.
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
                // This table is reached for ordinal 2, and for ordinal 1 on a miss. Its range is
                // the same 1 to 25, so earlier misses keep falling.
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
                // This is the only summary table with positions 26 and 27. Ordinals 1, 2 and 3 all
                // reach it, so all three share these two summaries.
                switch (index) {
                    case 1:
                        // Ids here run from 2131755439 at position 1 to 2131755465 at position 27,
                        // one apart, so position 26 is 2131755464.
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
                // This table stops at 25. For ordinal 4, positions 26 and 27 go on to the default
                // table, which also lacks them, so the result is an empty string.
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
                // This is the last table in the chain; a miss here leaves the outer switch. For
                // ordinal 0 or any ordinal above 4, this is the only table consulted.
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
        // The same empty-string cases apply here as in getTitle and getHint. An empty summary
        // therefore always comes with an empty title and hint for that type and position, unless
        // the string resource itself is empty.
        return "";
    }

}
