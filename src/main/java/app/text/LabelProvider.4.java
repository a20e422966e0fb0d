package app.text;
import android.content.Context;

/**
 * Maps a Language value and a 1-based index to a title, subtitle or hint string from the app's
 * resources. Index 0 and negative indexes have no entry in any table and yield "".
 */
public class LabelProvider
{
  /**
   * Must be set before any getter runs, or ordinal() throws NullPointerException. Tables are
   * chosen by ordinal, so reordering the Language constants changes which table each type reads.
   */
  private Language type;
  /**
   * Only dereferenced when an index matches an id. The paths that return "" never touch it.
   */
  private Context context;
  public int endIndex;
  
  // An index without an entry in the table for the current type falls through to the next table.
  private String getTitle(int i)
  {
    // Ordinal 0 and any ordinal above 4 use the default table. The outer cases have no break, so
    // an index missing from one table is tried against each table below it. For example, ordinal 2
    // with i = 26 misses the case-2 table and returns the case-3 entry for 26.
    switch (type.ordinal())
    {
    case 1:
        switch (i)
        {
          // Ids in each table are consecutive, so entry i is the first id plus i - 1. For example,
          // i = 25 gives 2131757620 + 24 = 2131757644.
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
    // Only this table has entries 26 and 27. Ordinals 1, 2 and 3 asking for 26 or 27 all end here
    // and get this table's text.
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
    // For this type, i = 26 or 27 passes to the default table, which has no such entry, so the
    // result is "".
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
          // Reached by any type for i below 1 or above 27. It is also reached for 26 and 27 from
          // ordinal 0, ordinal 4 and ordinals above 4. Because of this line, the end of the method
          // is never reached.
          default: return "";
        }
      }
  }


  // An index without an entry in the table for the current type falls through to the next table.
  private String getSubtitle(int i)
  {
    // Same shape and fall-through as getTitle. Each subtitle table's ids start one past the last
    // id of the matching title table. For example, type-1 titles end at 2131757644 and type-1
    // subtitles begin at 2131757645.
    switch (type.ordinal())
    {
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
    // An index missing here falls into the case-3 table, which also serves 26 and 27.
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
    // Has 27 entries like the type-3 title table, so indexes 26 and 27 still resolve for ordinals
    // 1, 2 and 3.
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
    // An index of 26 or 27 falls to the default table and yields "".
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
      // Catches every index that no table above matched, without using context.
      default: return "";
      }
    }
  } 

  
  // An index without an entry in the table for the current type falls through to the next table.
  private String getHint(int i)
  {
    // This method differs from getTitle and getSubtitle. Ordinals 1 and 2 return "" for every
    // index, including out-of-range ones. As a result, they never reach the type-3 hints.
    switch (type.ordinal())
    {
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
    // Keeps ordinal 1 from falling into the case-2 block. That block's own return would also stop
    // it before the type-3 table.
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
        // Without this return, ordinals 1 and 2 with i = 26 or 27 would fall into the type-3 table
        // and return its hint text instead of "".
        return "";
    // Type-3 hint ids continue directly from the type-3 subtitles, which end at 2131755519. Entry
    // i is therefore 2131755520 + i - 1.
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
    // An index missing here falls to the default table. That table has no inner default, so the
    // method ends at the final return.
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
    // Unlike the other two methods, this inner switch has no default. An unmatched index leaves
    // the outer switch instead of returning here.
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
    // Reached when ordinal 0 or an ordinal above 4 asks for an index outside 1 to 25. Also reached
    // when ordinal 3 asks for one outside 1 to 27, and when ordinal 4 asks for one outside 1 to
    // 25.
    return "";
  }
}
