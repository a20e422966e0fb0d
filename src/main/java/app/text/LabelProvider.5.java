package app.text;
import android.content.Context;

/**
 * Maps a language and a 1-based item number to one of four texts: title, subtitle, description and
 * hint. Per language, the four methods use one unbroken run of ids in that order. For ordinal 3,
 * getTitle3 ends at 2131755573 and getSubtitle2 starts at 2131755574.
 */
public class LabelProvider {

  /**
   * getString throws Resources.NotFoundException for an id the app's resources don't hold, so
   * every literal id here must stay in step with the resource table.
   */
  private Context context;
  /**
   * Every getter reads this through its ordinal, so reordering or inserting Language constants
   * changes which string set each language gets. It must be set before any getter runs, or
   * type.ordinal() throws NullPointerException.
   */
  private Language type;

  /**
   * Returns the title text for item c, counted from 1, in the current language. Returns "" when
   * the language has no set or c is out of range.
   */
  private String getTitle3(int c) {
    // The string set is chosen by the language's position in its enum; positions 1 and 2 have none.
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      // This set runs c = 1..27, two more than the other sets, so c = 26 or 27 yields text only
      // here. Ids are consecutive: the id is 2131755547 + (c - 1), e.g. c = 5 gives 2131755551.
      case 3:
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
        break;
      // Accepts c = 1..25; the id is 2131756923 + (c - 1), e.g. c = 25 gives 2131756947.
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
      // Ordinal 0 lands here as well as any ordinal above 4. A Language constant added after
      // position 4 therefore reuses this set instead of getting none.
      default:
        // Accepts c = 1..25; the id is 2131758091 + (c - 1), e.g. c = 10 gives 2131758100.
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
    // Reached for ordinals 1 and 2, and for any c outside the range its set covers, including 0
    // and negatives. Callers cannot tell these cases apart from the empty result alone.
    return "";
  }

  /**
   * Same shape as getTitle3. Each id sits 27 above the matching title id for ordinal 3, and 25
   * above it for ordinal 4 and the default set. For example, ordinal 4 with c = 1 gives
   * 2131756948.
   */
  private String getSubtitle2(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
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
    return "";
  }

  /**
   * Same shape again. Ids sit 54 above the matching title id for ordinal 3 and 50 above it for the
   * others. For example, the default set with c = 1 gives 2131758141.
   */
  private String getDescription(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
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
    return "";
  }

  /**
   * Last of the four runs. Ids sit 81 above the matching title id for ordinal 3 and 75 above it
   * for the others, so the ordinal 4 hint for c = 25 is 2131757022.
   */
  private String getHint3(int c) {
    switch (type.ordinal()) {
      case 1:
      case 2:
        break;
      case 3:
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
    return "";
  }

}
