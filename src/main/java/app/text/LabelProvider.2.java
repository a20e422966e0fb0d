package app.text;

import android.content.Context;

// Builds label text from string resources, chosen by the type's ordinal and the given index.
public class LabelProvider {

    /**
     * Read on every call through ordinal(), so it must be set before any label method runs. A null
     * value throws NullPointerException at the outer switch of each method, whatever the tile.
     */
    private Language type;
    /**
     * Only used when a tile matches a numbered case. A null context therefore goes unnoticed for
     * ordinals 1 and 2 and for out-of-range tiles, and fails only on an actual string lookup.
     */
    private Context context;

    /**
     * Returns the first label for a tile. Ordinals 1 and 2 always give "". Ordinal 3 accepts tiles
     * 1 through 27, while ordinal 4 and every other ordinal, including 0, accept 1 through 25. Any
     * other tile, including 0 and negatives, gives "" rather than throwing. Within each table the
     * ids run consecutively, so id = first id + tile - 1; for ordinal 3, tile 27 gives 2131756085
     * + 26 = 2131756111.
     */
    private String getPrimaryLabel(int tile) {
        // This switches on the ordinal position, not on the constant itself. Inserting or
        // reordering Language constants therefore moves values into another table without any
        // compile error. All four label methods use the same ordinal mapping, so they must change
        // together.
        switch (type.ordinal()) {
            // Ordinals 1 and 2 share one result and never look up a string, so context is not
            // touched for them.
            case 1:
            case 2:
                return "";
            // Ordinal 3 is the only table with 27 tiles. Tiles 26 and 27 resolve only here and
            // give "" under every other ordinal.
            case 3:
                switch (tile) {
                    case 1:
                        // This block runs from 2131756085 to 2131756111, and getSecondaryLabel's
                        // ordinal-3 block starts right after it at 2131756112. Continuing this
                        // sequence for a tile 28 would return getSecondaryLabel's tile 1 string.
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
                    // A tile outside 1..27 returns "" instead of throwing. Callers cannot tell an
                    // unmatched tile apart from an ordinal that has no labels at all.
                    default:
                        return "";
                }
            // Ordinal 4 uses a block of 25 ids from 2131757423 to 2131757447; for example, tile 25
            // is 2131757423 + 24. The next block, at 2131757448, belongs to getSecondaryLabel.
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
                    // Only tiles 1 through 25 match here, so tiles 26 and 27, valid under ordinal
                    // 3, give "" for ordinal 4.
                    default:
                        return "";
                }
            // The default covers ordinal 0 and every ordinal above 4. Any Language constant added
            // at a new position lands in this table unless it gets its own case.
            default:
                switch (tile) {
                    case 1:
                        // context.getString throws Resources.NotFoundException when no string
                        // resource has the given id. Apart from a null field, this is the only way
                        // any of these methods can throw.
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
                    // As in the other tables, an unmatched tile yields "" rather than an
                    // exception.
                    default:
                        return "";
                }
        }
    }

    /**
     * Returns the second label for a tile, with the same tile ranges and empty cases as
     * getPrimaryLabel. Each table starts directly after the matching primary block: ordinal 3 at
     * 2131756112 = 2131756111 + 1, ordinal 4 at 2131757448 = 2131757447 + 1, and the default at
     * 2131758616 = 2131758615 + 1.
     */
    private String getSecondaryLabel(int tile) {
        // Must keep the same ordinal-to-table mapping as the other three methods, or a tile would
        // mix labels from different tables.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // 27 consecutive ids from 2131756112 to 2131756138. Tile n maps to 2131756111 + n, so
            // tile 27 gives 2131756138, and the tertiary block begins at 2131756139.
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
            // 25 consecutive ids from 2131757448 to 2131757472. Tile n maps to 2131757447 + n.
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
            // Taken for ordinal 0 and every ordinal above 4. The 25 ids run from 2131758616 to
            // 2131758640.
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
     * Returns the third label for a tile, with the same ranges and empty cases as getPrimaryLabel.
     * Each table begins one full block after the secondary one: ordinal 3 at 2131756139 =
     * 2131756112 + 27, ordinal 4 at 2131757473 = 2131757448 + 25, and the default at 2131758641 =
     * 2131758616 + 25.
     */
    private String getTertiaryLabel(int tile) {
        // Ordinals 1 and 2 again give "" here, so all four labels are empty together for those
        // ordinals.
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // Tile n maps to 2131756138 + n, covering 2131756139 through 2131756165.
            case 3:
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
            // Tile n maps to 2131757472 + n, covering 2131757473 through 2131757497.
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
            // Ordinal 0 and ordinals above 4. Tile n maps to 2131758640 + n, covering 2131758641
            // through 2131758665.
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
     * Returns the fourth label for a tile, with the same ranges and empty cases as
     * getPrimaryLabel. Its blocks close each run of four, so within one ordinal the id is first
     * primary id + (position - 1) × block size + tile - 1. For ordinal 3, quaternary tile 1 is
     * 2131756085 + 3 × 27 = 2131756166. For ordinal 4 the run ends at 2131757423 + 4 × 25 - 1 =
     * 2131757522.
     */
    private String getQuaternaryLabel(int tile) {
        switch (type.ordinal()) {
            case 1:
            case 2:
                return "";
            // 27 consecutive ids from 2131756166 to 2131756192, the last id used by any ordinal-3
            // table.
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
            // 25 consecutive ids from 2131757498 to 2131757522, the last id used by any ordinal-4
            // table.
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
            // Ordinal 0 and ordinals above 4 use 2131758666 through 2131758690. This is 2131758591
            // + 4 × 25 - 1, the last id of the default run.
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
                        // An unmatched tile returns "", so a caller combining all four labels for
                        // such a tile gets four empty strings, with no exception.
                        return "";
                }
        }
    }
}
