package app.text;

import android.content.Context;

/**
 * Lookups that turn a position index into a string resource, chosen by the
 * ordinal of the current type. A position that one table does not list is
 * looked up in the tables that follow it; "" is returned when none lists it.
 */
public class LabelProvider {
    /**
     * Every lookup reads this field at call time, so it has to be set before any of the four
     * methods runs. If it is null when a position matches a table entry, the getString call throws
     * NullPointerException.
     */
    private Context context;
    /**
     * Only the ordinal of this value is read, so the table used depends on the declaration order
     * of Language's constants. Inserting or reordering a constant moves every later constant onto
     * a different table. Ordinal 0 and any ordinal above 4 reach the default table. A null value
     * throws NullPointerException at the switch.
     */
    private Language type;

    /**
     * Returns the title for a 1-based position. The tables for ordinals 1, 2 and 4 and the default
     * table list positions 1 to 25, and the ordinal-3 table lists 1 to 27. The fall-through
     * therefore changes the result only for positions 26 and 27. With ordinal 1 or 2 those
     * positions reach the ordinal-3 table, so ordinal 2 with position 26 returns 2131755761. With
     * ordinal 4, or with the default, they return "". Position 0, negative positions and positions
     * above 27 give "" for every ordinal.
     */
    private String titleFor(final int position) {
        // The cases are ordered so that each table falls into the one below it. Moving a case or
        // adding a break changes which table answers a position that the current table does not
        // list.
        switch (type.ordinal()) {
            // Ids in this table run one apart: position p maps to 2131757744 + p, so position 1
            // gives 2131757745 and position 25 gives 2131757769. The next id, 2131757770, is the
            // first entry of the ordinal-1 table in subtitleFor, so reusing it here would return
            // that subtitle.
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
                    // With ordinal 1, positions 26 and 27 pass through this table and the next
                    // one, and the ordinal-3 table answers them.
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
                    // Ordinals 1 and 2 both get here. Any position outside 1 to 25 continues to
                    // the ordinal-3 table.
                    default: break;
                }
                // falls through to the next table
            case 3:
                // This is the only table with entries for positions 26 and 27. Position p maps to
                // 2131755735 + p, ending at 2131755762. The ordinal-3 table in subtitleFor begins
                // at the next id.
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
                    // Only positions outside 1 to 27 get past this point. Every table below lists
                    // only 1 to 25, so from here on no entry matches and the result is always "".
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
                    // With ordinal 4, positions 26 and 27 fall into the default table, which does
                    // not list them, so the result is "". Ordinals 1 and 2 instead receive the
                    // ordinal-3 entries for those positions.
                    default: break;
                }
                // falls through to the next table
            default:
                // Reached by ordinal 0, by ordinals above 4, and by every position that fell
                // through. Position p maps to 2131758265 + p, ending at 2131758290, which sits
                // directly before the default subtitle ids.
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
                    // This is the only exit that returns something other than a resource string.
                    // Every position that no table on the path lists ends here.
                    default: return "";
                }
        }
    }

    /**
     * Returns the subtitle for a 1-based position. It has the same shape and coverage as titleFor,
     * and each table's ids directly follow the title table for the same ordinal. For example,
     * ordinal-1 titles end at 2131757769 and ordinal-1 subtitles start at 2131757770. Ordinal 1 or
     * 2 with position 26 returns 2131755788 from the ordinal-3 table. Ordinal 4 with position 26
     * returns "".
     */
    private String subtitleFor(final int position) {
        // The fall-through order matches titleFor. Changing one method alone would make titles and
        // subtitles for positions 26 and 27 come from different ordinals.
        switch (type.ordinal()) {
            case 1:
                // Position p maps to 2131757769 + p, from 2131757770 to 2131757794.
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
                // Position p maps to 2131756417 + p, from 2131756418 to 2131756442, directly after
                // the ordinal-2 titles.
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
                    // These two entries are also what ordinals 1 and 2 return for positions 26 and
                    // 27, through the fall-through.
                    case 26: return context.getString(2131755788);
                    case 27: return context.getString(2131755789);
                    // Positions outside 1 to 27 continue into tables that list only 1 to 25, so
                    // they end as "".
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
                    default: return "";
                }
        }
    }

    /**
     * Returns the hint for a 1-based position. Unlike titleFor and subtitleFor, ordinals 1 and 2
     * return "" for every position without looking at any table. Ordinal 3 lists 1 to 27. Ordinal
     * 4 and the default list 1 to 25. Ordinal 0 and ordinals above 4 use the default table.
     */
    private String hintFor(final int position) {
        switch (type.ordinal()) {
            // The early return blocks the fall-through that the title and subtitle lookups give
            // these ordinals. Without it, ordinals 1 and 2 would read the ordinal-3 hints for
            // every position.
            case 1:
            case 2:
                return "";
            case 3:
                // Position p maps to 2131755789 + p. The range runs from 2131755790, directly
                // after the last ordinal-3 subtitle, to 2131755816, directly before the first
                // ordinal-3 summary.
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
                    // With ordinal 3, a position outside 1 to 27 passes through the ordinal-4 and
                    // default tables without a match and returns "".
                    default: break;
                }
                // falls through to the next table
            case 4:
                // Position p maps to 2131757147 + p. The four ordinal-4 tables sit back to back:
                // titles 2131757098 to 2131757122, subtitles 2131757123 to 2131757147, hints
                // 2131757148 to 2131757172, and summaries 2131757173 to 2131757197.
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
                // The default tables are also adjacent: titles 2131758266 to 2131758290, subtitles
                // 2131758291 to 2131758315, hints 2131758316 to 2131758340, and summaries
                // 2131758341 to 2131758365. Giving any of them a 26th entry at the next id would
                // collide with the range that follows.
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
                    default: return "";
                }
        }
    }

    /**
     * Returns the summary for a 1-based position, with the same shape as hintFor. Ordinals 1 and 2
     * always give "". Ordinal 3 with position 27 gives 2131755843. Ordinal 4 with position 26
     * gives "", because neither the ordinal-4 table nor the default table lists it.
     */
    private String summaryFor(final int position) {
        switch (type.ordinal()) {
            case 1:
            // As in hintFor, this return stops ordinals 1 and 2 from falling into the ordinal-3
            // summaries.
            case 2:
                return "";
            case 3:
                // This is the last of four adjacent 27-id ranges for ordinal 3, covering
                // 2131755736 to 2131755843. Position p here maps to 2131755816 + p.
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
                    // Only positions outside 1 to 27 get past this point, and nothing below lists
                    // them.
                    default: break;
                }
                // falls through to the next table
            case 4:
                // Position p maps to 2131757172 + p, the last of the four ordinal-4 ranges.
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
                // Position p maps to 2131758340 + p, ending at 2131758365, the last id used by any
                // default table.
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
                    default: return "";
                }
        }
    }
}
