package app.text;
import android.content.Context;

/**
 * Resolves numbered item texts (title, description, subtitle, hint) as string resources chosen by
 * the ordinal of type. Unknown ids yield "" rather than an exception; a resource id that does not
 * exist makes getString throw Resources.NotFoundException.
 */
public class LabelProvider {
    /**
     * Used only for getString. The title, description and subtitle getters return "" for ordinals
     * 1 and 2 before touching it.
     */
    private Context context;
    /**
     * Only ordinal() is read, so the declaration order of the Language constants decides which
     * table each value uses. Inserting or reordering a constant moves values to other tables. It
     * must be non-null before any getter runs, or ordinal() throws NullPointerException.
     */
    private Language type;

    /**
     * Title for item id under the current type. Ordinals 1 and 2 have no titles and get "".
     * Ordinal 3 covers ids 1 to 27, while ordinal 4 and every other ordinal (0, and 5 upward)
     * cover ids 1 to 25. Each later table covers no id an earlier one lacks, so falling through
     * never finds a match. Ids out of range, including 0 and negatives, end at the final return
     * "".
     */
    private String getTitle4(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            // Both ordinals stop here, unlike in getHint4, where they have their own tables and
            // fall through.
            case 1:
            case 2:
                return "";
            // Id n maps to 2131755844 + (n - 1). For example, id 10 gives 2131755853.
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
                    // In this table only, ids 25, 26 and 27 share one string. The ordinal-3
                    // description, subtitle and hint tables give each of them its own.
                    case 25:
                        return context.getString(2131755868);
                    case 26:
                        return context.getString(2131755868);
                    case 27:
                        return context.getString(2131755868);
                    // A miss here already covers every id outside 1 to 27. The ordinal-4 and
                    // default tables below only know 1 to 25, so the method ends with "".
                    default:
                        break;
                }
            // Reached for ordinal 4, and by fall-through from ordinal 3. Id n maps to 2131757198 +
            // (n - 1), so id 25 gives 2131757222.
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
            // Taken by ordinal 0 and by any ordinal above 4, and also the last stop of every
            // fall-through. For example, id 1 gives 2131758366.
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
        // Reached for any id outside the selected table's range, since none of the nested defaults
        // return.
        return "";
    }

    /**
     * Description for item id, with the same ordinal handling and id ranges as getTitle4. Ordinals
     * 1 and 2 get "", ordinal 3 covers ids 1 to 27, and all other ordinals cover 1 to 25. A miss
     * never matches in a later table.
     */
    private String getDescription2(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // All 27 ids map to distinct strings, from 2131755869 for id 1 to 2131755895 for id
            // 27.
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
                    // Ids outside 1 to 27 cannot match in the two tables below, which cover only 1
                    // to 25.
                    default:
                        break;
                }
            // Reached for ordinal 4, and by fall-through from ordinal 3. For example, id 10 gives
            // 2131757223 + 9 = 2131757232.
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
            // Ordinal 0 and ordinals above 4 start here. For example, id 25 gives 2131758391 + 24
            // = 2131758415.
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
        // Reached for any id not covered by the selected ordinal's table.
        return "";
    }

    /**
     * Subtitle for item id, following the same ordinal handling and id ranges as getTitle4 and
     * getDescription2. Ordinals 1 and 2 get "", ordinal 3 covers ids 1 to 27 with distinct
     * strings, and other ordinals cover ids 1 to 25.
     */
    private String getSubtitle3(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // Id n maps to 2131755896 + (n - 1), so id 27 gives 2131755922.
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
                    // A miss here cannot match in the ordinal-4 or default tables, so the result
                    // is "".
                    default:
                        break;
                }
            // Reached for ordinal 4, and by fall-through from ordinal 3. For example, id 3 gives
            // 2131757248 + 2 = 2131757250.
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
            // Ordinal 0 and ordinals above 4 start here. For example, id 2 gives 2131758416 + 1 =
            // 2131758417.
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
        // Reached for any id the selected table does not cover.
        return "";
    }

    /**
     * Hints exist for every ordinal, unlike titles, descriptions and subtitles, and ordinals 1 and
     * 2 do not return early, so a miss in their tables falls through into the later ones. Ordinals
     * 1 and 2 cover ids 1 to 25, ordinal 3 covers 1 to 27, and ordinal 4 and the default cover 1
     * to 25. So under ordinal 1 or 2, ids 26 and 27 return ordinal 3's hints (2131755948 and
     * 2131755949). Any other id outside a table's range returns "".
     */
    private String getHint4(int id) {
        // The tables fall through: an id missing from one table is looked up in the next.
        switch (type.ordinal()) {
            // Each table maps id n to its first resource id plus n - 1. For example, id 5 here
            // gives 2131757795 + 4 = 2131757799.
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
                    // Ids 26, 27 and every other miss go on to the ordinal-2 table and then
                    // further down.
                    default:
                        break;
                }
            // Reached for ordinal 2, and by fall-through from ordinal 1. Since both tables cover
            // the same ids 1 to 25, a miss from ordinal 1 never matches here.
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
                    // A miss under ordinal 1 or 2 continues into the ordinal-3 table below.
                    default:
                        break;
                }
            // Reached directly for ordinal 3, and by fall-through from ordinals 1 and 2. It is the
            // only later table that can still match for them, and only through ids 26 and 27.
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
                    // Under ordinals 1 and 2, id 26 lands here, and id 27 lands on the next case.
                    // Editing or removing these two cases also changes the hints those ordinals
                    // get.
                    case 26:
                        return context.getString(2131755948);
                    case 27:
                        return context.getString(2131755949);
                    // A miss here has already failed 1 to 27, and the tables below cover only 1 to
                    // 25, so the method ends with "".
                    default:
                        break;
                }
            // Reached for ordinal 4, and by fall-through from ordinals 1 to 3. For example, id 25
            // gives 2131757273 + 24 = 2131757297.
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
            // Ordinal 0 and ordinals above 4 start here, and every fall-through ends here. For
            // example, id 1 gives 2131758441.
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
        // Reached for ids outside 1 to 27 under ordinals 1 to 3, and for ids outside 1 to 25 under
        // the others.
        return "";
    }
}
