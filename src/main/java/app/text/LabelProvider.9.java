package app.text;
import android.content.Context;

/**
 * Maps the current Language and a 1-based index to text from the Android string resources reached
 * through context. An index with no entry gives "" and does not throw. getString throws
 * Resources.NotFoundException if an id is absent from the built resources.
 */
public class LabelProvider {
    private Context context;
    private int count = 0;
    private Language type;
    public int index;
    public int endIndex;
    // Each language table falls through to the next one when it has no entry for the index.
    private String getPrimaryHint(int i) {
        // type must be set before any lookup, because a null type throws NullPointerException at
        // ordinal(). Tables are chosen by ordinal, so they follow the declaration order of
        // Language. Reordering or inserting constants changes which table each constant gets.
        switch (type.ordinal()) {
            // For ordinal 1, index 26 or 27 has no entry here or in the ordinal 2 table, so it
            // returns the ordinal 3 table's entry for that index.
            case 1:
                switch(i) {
                    // In every table the ids rise by one per index, so entry i here is 2131757820
                    // + (i - 1). Index 25, for example, gives 2131757844.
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
            // Ordinal 4 reaches this table for indexes it lacks, and ordinal 0 or any ordinal
            // above 4 starts here. This table stops at 25, so a higher index leaves the switch and
            // ends at the "" below.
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
        // Reached for any index below 1 or above 27. Also reached for 26 or 27 when the ordinal is
        // 0, 4 or above, because the only tables that hold those indexes are entered from ordinals
        // 1 to 3.
        return "";
    }

    private String getSecondaryHint(int i) {
        // The fall-through layout matches getPrimaryHint, and the blocks' braces do not stop it.
        // Ordinals 1 to 3 with index 26 or 27 get the ordinal 3 table's text. Every other
        // uncovered index ends at "".
        switch (type.ordinal()) {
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
        return "";
    }

    /**
     * The only public lookup in this group that is keyed directly by index. Valid indexes are 1 to
     * 10, and the result depends on the fall-through order below.
     */
    public String getStatusText(int i) {
        // Ordinal 3 has no case here, so it uses the default table. Ordinals 1 and 2 cover only 1
        // to 5. For 6 to 10 they fall through to the ordinal 4 table and return its text; ordinal
        // 1 with index 7, for example, returns the ordinal 4 string for 7.
        switch (type.ordinal()) {
            case 1:
                if (i == 1) {return context.getString(2131757920);}
                if (i == 2) {return context.getString(2131757921);}
                if (i == 3) {return context.getString(2131757922);}
                if (i == 4) {return context.getString(2131757923);}
                if (i == 5) {return context.getString(2131757924);}
            // The if chains above have no else and no break, so an index they miss carries on into
            // this case and then into case 4.
            case 2:
                if (i == 1) {return context.getString(2131756568);}
                if (i == 2) {return context.getString(2131756569);}
                if (i == 3) {return context.getString(2131756570);}
                if (i == 4) {return context.getString(2131756571);}
                if (i == 5) {return context.getString(2131756572);}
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
            // Ordinal 4 arrives here only for indexes outside 1 to 10. This table has no entry for
            // those either, so they end at "".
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
                    // Every path returns inside the switch, which is why no return follows it.
                    // Index 0, negative indexes and anything above 10 end here for every ordinal.
                    default:
                        return "";
                }
        }
    }

    public boolean isNotRecognized() {
        // Each enum constant is a single instance, so == is an exact test. It returns false, not
        // an exception, when type is null.
        return type == Language.notRecognized;
    }

    /**
     * subSection picks one of ten lookups, and kind is passed unchanged as that lookup's index. A
     * subSection outside 1 to 10 returns "" without calling any lookup.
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
     * subSection picks one of ten lookups and passes kind through unchanged. Any other subSection
     * returns "" without calling a lookup.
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
     * Sections 2 and 3 route to getPrimaryHint and getSecondaryHint, so kind follows their
     * fall-through rules. An index one language table lacks can return another table's text or "".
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
