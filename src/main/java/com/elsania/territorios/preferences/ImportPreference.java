/*
 * Imports rows from one sheet of a spreadsheet document into the territory database, with one
 * routine for each kind of record: territories, publishers, campaigns, assignments and two kinds
 * of visit lists. The listener from GetImportListener receives a document, an item index and a
 * sheet index, and passes them to the matching static routine. Each routine opens a
 * TerritoryDatabase, reads the document into a StyleSheet and walks the chosen sheet's rows,
 * skipping row 1. It records each row as imported or failed on the shared ProgressImport and steps
 * it once per data row. The item list and the how-to list are built in the same 0 to 5 order, and
 * sendReadyToImport saves a workbook and offers it through a share dialog.
 */
package com.elsania.territorios.preferences;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.service.common.AppUtils;
import com.service.common.DateUtils;
import com.service.common.preferences.ImportPreferenceBase;
import com.elsania.territorios.R;
import com.elsania.territorios.TerritoryActions;

import app.text.TerritoryDatabase;
import app.util.Messages;
import app.util.Strings;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

import spreadsheet.StyleSheet;

public class ImportPreference extends ImportPreferenceBase 
{
	/**
	 * Keys handed to each ImportItem in getItemsToImport; the public ones can be referenced
	 * outside this class, while the campaign and both visit-list keys stay private.
	 */
	public static final String IMPORT_TERRITORIES = "IMPORT_TERRITORIES_CT";
	public static final String IMPORT_PUBLISHERS = "IMPORT_PUBLISHERS_CT";
	private static final String IMPORT_CAMPAIGNS = "IMPORT_CAMPAIGNS_CT";
	public static final String IMPORT_ASSIGNMENTS = "IMPORT_ASSIGNMENTS_CT";
	private static final String IMPORT_VISIT_NOT = "IMPORT_VISIT_NOT_CT";
	private static final String IMPORT_VISIT_DO = "IMPORT_VISIT_DO_CT";
	                                                                     
	/**
	 * Builds the import preference for an activity host; the base class keeps the host, whose
	 * mActivity and mContext the listener and how-to builders use.
	 */
	public ImportPreference(PreferenceActivity activity)
	{
		super( activity );
	}
	
	/**
	 * Builds the import preference for a fragment host; ImportPreferenceFragment uses this form,
	 * passing itself.
	 */
	public ImportPreference(PreferenceFragment fragment)
	{
		super( fragment );
	}	

    /**
     * Item indices shared by the listener's switch and getItemsToImport; getHowToImport adds its
     * builders in the same 0 to 5 order, so renumbering one value or reordering either list breaks
     * the match between an item, its routine and its how-to text.
     */
    private static final int ItemTerritories = 0;
    private static final int ItemPublishers = 1;
    private static final int ItemCampaigns = 2;
    private static final int ItemAssignments = 3;
    private static final int ItemVisitNot = 4;
    private static final int ItemVisitDo = 5;
	
	/**
	 * The returned listener only dispatches: an index outside 0 to 5 matches no case, so nothing
	 * is imported and no progress is reported.
	 */
	@Override
	public OnClickImportListener GetImportListener()
	{
	    return new OnClickImportListener()
        {
            @Override
            public void onClick( FileUtils.DocumentResult document, int ItemIndex, int SheetIndex, ProgressImport Progress )
            {
                switch ( ItemIndex )
                {
                case ItemTerritories:
                    runTerritoriesImport( mActivity, document, SheetIndex, Progress );
                    break;
                case ItemPublishers:
                    runPublishersImport( mActivity, document, SheetIndex, Progress );
                    break;
                case ItemCampaigns:
                    runCampaignsImport( mActivity, document, SheetIndex, Progress );
                    break;
                case ItemAssignments:
                    runAssignmentsImport( mActivity, document, SheetIndex, Progress );
                    break;
                case ItemVisitNot:
                    runVisitNotImport( mActivity, document, SheetIndex, Progress );
                    break;
                case ItemVisitDo:
                    runVisitDoImport( mActivity, document, SheetIndex, Progress );
                    break;
                }
            }
        };		
	}
	
	/**
	 * Package-level entry that forwards to the private routine, so code in this package can start
	 * the same import without an ImportPreference instance; the other run methods below follow the
	 * same pattern.
	 */
	static void runTerritoriesImport( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		importTerritories( context, document, SheetIndex, Progress );
	}
		
    static void runPublishersImport( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
    {
        importPublishers( context, document, SheetIndex, Progress );
    }

	static void runCampaignsImport( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{		
        importCampaigns( context, document, SheetIndex, Progress );
	}
	
    static void runAssignmentsImport( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
    {
        importAssignments( context, document, SheetIndex, Progress );
    }		
	
	static void runVisitNotImport(  Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress  )
    {
        importVisitNot( context, document, SheetIndex, Progress );
    }
	
	static void runVisitDoImport(  Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress  )
    {
        importVisitDo( context, document, SheetIndex, Progress );
    }	
	
	/**
	 * Columns read: 0 name (required), 1 and 2 text, 3 territory type, 4 and 5 integers defaulting
	 * to 0, 6 notes. A type named in the sheet but absent from the database is created, so every
	 * type name ends up with an id. An exception stops the loop at that row, is reported through
	 * Messages, and the database is still closed in finally.
	 */
	private static void importTerritories( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			// When the document cannot be read into the style sheet, the loop never runs, so
			// nothing is imported and no progress step is reported.
			if ( document.readInto( context, styleSheet ) )
			{
				String prevType = "";
				long typeId = 0;
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
				
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	// A row with an empty name is skipped silently: it is neither imported nor
                	// added to the failed rows, but it still counts as a step.
                	final String name = row.getString( 0, "" );
                	if ( Strings.isNullOrEmpty( name ) == false )
                	{
                		// Trimming makes cells such as "Rural " and "Rural" share one type and one
                		// lookup.
                		String type = row.getString( 3, "" );
                		if ( type != null )
                			type = type.trim();
                		
                		// The type id is looked up again only when the type differs from the previous row
    	            	if ( Strings.isNullOrEmpty( type ) )
    	            		typeId = 0;
    	            	else if ( Strings.equalsNullSafe( prevType, type ) == false )
    	            	{
    	            		// Example: types A, A, B in three rows query A once and B once; when
    	            		// getIdByName returns 0, insertTerritoryType creates the type and its
    	            		// id serves the following rows of that type.
    	            		typeId = database.getIdByName( "territories_types", type );
    	                	if ( typeId == 0 )
    	                		typeId = database.insertTerritoryType( type );
    	            	}
    	            	// Updated after every named row, so an empty type cell resets the cache
    	            	// and a following non-empty type is looked up again.
    	            	prevType = type;

	                	// addTerritory reports success as a boolean; a false result keeps the
	                	// whole row in Progress so it can be shown as failed.
	                	if ( database.addTerritory( name, row.getString( 1, "" ), row.getString( 2, "" ), typeId,  row.getInt( 4, 0 ), row.getInt( 5, 0 ), row.getString( 6, "" ) ) )
	                		Progress.Imported ++;
	                	else
	                		Progress.addRowFailed( row );
                	}
                	
                	// Called for every data row, including ones skipped for an empty name, so
                	// progress tracks rows read rather than rows imported.
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
            database.close();	
		}
	}
	
    /**
     * Describes the sheet layout for territories: seven columns in the same order as the indices
     * importTerritories reads, with a yes/no hint after the enabled column.
     */
    @SuppressWarnings("deprecation")
    private ImportPreferenceBase.iStringBuilder GetHowToTerritories()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.ct_import_territories )
                    .appendColumn( R.string.ct_name )
                    .appendColumn( R.string.ct_street_number )
                    .appendColumn( R.string.ct_description )
                    .appendColumn( R.string.ct_territory_type )
                    .appendColumn( R.string.ct_map_no ) 
                    .appendColumn( R.string.ct_enabled )
                    .appendYesNo()
                    .appendColumn( R.string.ct_notes );
    }
    	
	
	/**
	 * Columns read: 0 and 1 names, 2 in-group order, 3 group, 4 and 5 integers defaulting to 0, 6
	 * phone, 7 contact name, 8 notes. A group named in the sheet but not yet stored is created in
	 * publishers_groups, using the same last-name cache as territory types.
	 */
	private static void importPublishers( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			if ( document.readInto( context, styleSheet ) )
			{
				String prevGroup = "";
				long groupId = 0; 
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
				
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	final String name = row.getString( 0, "" );
                	if ( Strings.isNullOrEmpty( name ) == false )
                	{         
                		// Order matters: the contact URI is found from the contact name together
                		// with the normalised phone, and the photo URI is found from that contact
                		// URI.
                		final String phoneNumber = ImportPreferenceBase.getPhoneNumber( row.getString( 6, "" ) );                		                		
                		final String contactName = row.getString( 7, "" );   		                		
                		final String contactUri = ImportPreferenceBase.getContactUri( context, contactName, phoneNumber );                		
                		final String photoUri = ImportPreferenceBase.getPhotoUri( context, contactUri );
                		                		
                		// Trimmed so groups differing only by surrounding spaces share one id; an
                		// empty group gives id 0 and resets the cache.
                		String groupName = row.getString( 3, "" );
                		if ( groupName != null )
                			groupName = groupName.trim();
    	            	if ( Strings.isNullOrEmpty( groupName ) )    	            		
    	            		groupId = 0;
    	            	else if ( Strings.equalsNullSafe( prevGroup, groupName ) == false )
    	            	{
    	            		groupId = database.getIdByName( "publishers_groups", groupName );
    	                	if ( groupId == 0 )
    	                		groupId = database.createGroup( groupName );
    	            	}
    	            	prevGroup = groupName;                	
                		                		                		
                		// A blank order cell gives null directly, so no parse is attempted; any
                		// other text is handed to AppUtils.parseIntegerOrNull.
                		String order = row.getString( 2, "" );
                		Integer inGroupOrder;
                		
                		if ( Strings.isNullOrEmpty( order ) )
                			inGroupOrder = null;
                		else
                			inGroupOrder =  AppUtils.parseIntegerOrNull(order);
                		
	                	// Note the argument order: the column 5 integer is passed before
	                	// inGroupOrder and the column 4 integer after it.
	                	if ( database.addPublisher( name, row.getString( 1, "" ), groupId, row.getInt( 5, 0 ),                 
	                	        inGroupOrder, row.getInt( 4, 0 ), phoneNumber, contactName, contactUri, photoUri, row.getString( 8, "" ) ) )
	                		Progress.Imported ++;
	                	else
	                		Progress.addRowFailed( row );
                	}
                	
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
            database.close();	
		}
	}
	
    /**
     * Describes the publisher sheet for the user, one entry per column with yes/no, man/woman and
     * info hints; phone and contact name carry the same info text.
     */
    @SuppressWarnings("deprecation")
    private ImportPreferenceBase.iStringBuilder GetHowToPublishers()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.publishers_page_header )
                    .appendColumn( R.string.ct_first_name )
                    .appendColumn( R.string.ct_last_name )
                    .appendInfoLong( R.string.ct_last_name_info )
                    .appendColumn( R.string.ct_gender )
                    .appendManWoman() 
                    .appendColumn( R.string.ct_publishers_group )
                    .appendColumn( R.string.ct_enabled_sharing )
                    .appendYesNo()
                    .appendColumn( R.string.ct_enabled )
                    .appendYesNo()
                    .appendColumn( R.string.ct_phone )
                    .appendInfo( R.string.ct_contacts_rn_info )
                    .appendColumn( R.string.ct_contact_name )                     
                    .appendInfo( R.string.ct_contacts_rn_info )
                    .appendColumn( R.string.ct_notes );
    }
    
	/**
	 * Columns read: 0 name (required), 1 description, 2 start date, 3 end date, 4 notes. Dates
	 * come from getValueDate and are passed to addCampaign as they are, even when a cell is blank.
	 */
	private static void importCampaigns( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			if ( document.readInto( context, styleSheet ) )
			{
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	final String name = row.getString( 0, "" );
                	if ( Strings.isNullOrEmpty( name ) == false )
                	{         
                		// Both dates are parsed before the insert, so a row whose date cell fails
                		// to parse still reaches addCampaign with whatever value getValueDate
                		// returns.
                		final DateUtils.CalendarDate DateStart = getValueDate( context, row, 2 );
                		final DateUtils.CalendarDate DateEnd = getValueDate( context, row, 3 );
	                	if ( database.addCampaign( name, row.getString( 1, "" ) , DateStart, DateEnd, row.getString( 4, "" ) ) )
	                		Progress.Imported ++;
	                	else
	                		Progress.addRowFailed( row );
                	}
                	
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
            database.close();	
		}
	}
	
    /**
     * Describes the five campaign columns in the same order as importCampaigns reads them.
     */
    @SuppressWarnings("deprecation")
    private ImportPreferenceBase.iStringBuilder GetHowToCampaigns()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.ct_import_campaigns )
                    .appendColumn( R.string.ct_name )
                    .appendColumn( R.string.ct_description )
                    .appendColumn( R.string.ct_date_start )                    
                    .appendColumn( R.string.ct_date_end )                    
                    .appendColumn( R.string.ct_notes );
    }    
	
	/**
	 * Links existing records only: territory, publisher and campaign ids are looked up by name and
	 * never created, and an unknown name makes the row fail. commit runs in finally before close,
	 * so rows added before a handled exception are committed too.
	 */
	private static void importAssignments( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			if ( document.readInto( context, styleSheet ) )
			{
				// Ids and names from the previous valid row, reused to avoid a query when
				// consecutive rows repeat a name.
				long territoryId = 0;
				long publisherId = 0;
				long campaignId = 0;
				String prevTerritoryName = "";
				String prevPublisherName = "";
				String prevCampaignName = "";
				
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	final String territoryName = row.getString( 0, "" );
                	final String publisherName = row.getString( 1, "" );
                	final DateUtils.CalendarDate dateStart = getValueDate( context, row, 2 );
                	
                	// Rows missing a territory, a publisher or a start date are skipped without
                	// being recorded as failed; they only advance the progress.
                	if ( Strings.isNullOrEmpty( territoryName ) == false && 
                			Strings.isNullOrEmpty( publisherName ) == false && dateStart.isUnset() == false )
                	{
                		final DateUtils.CalendarDate dateEnd = getValueDate( context, row, 3 );
                		
                		// Ids are looked up again only when the name differs from the previous row
                		boolean rowValid;
                		// Example: two rows for an unknown territory T query once, get 0, and the
                		// second row reuses that 0, so both rows fail with a single lookup.
                		if ( Strings.equalsNullSafe( territoryName, prevTerritoryName ) == false )
                		{
                			territoryId = database.getTerritoryId( territoryName );
                			rowValid = territoryId != 0;
                		}
                		else
                			rowValid = territoryId != 0;
                		
                		// A repeated name reuses publisherId without a query; an unknown
                		// publisher still marks the row invalid.
                		if ( Strings.equalsNullSafe( publisherName, prevPublisherName ) == false )
                		{
                			publisherId = database.findPublisherId( publisherName );
                			if ( publisherId == 0 )
                				rowValid = false;
                		}
                		else if ( publisherId == 0 )
                			rowValid = false;
                		
                		// Column 4 campaign is optional: a blank cell gives id 0 and keeps the row
                		// valid.
                		final String campaignName = row.getString( 4, "" );
                		if ( Strings.isNullOrEmpty( campaignName ) )
                		{
                			campaignId = 0;
                			// Clearing the previous name forces the next non-empty campaign to be
                			// looked up again rather than matched against a stale name.
                			prevCampaignName = null;
                		}
                		else if ( Strings.equalsNullSafe( campaignName, prevCampaignName ) == false )
                		{
                			// An unknown campaign fails the row and clears the previous name, so a
                			// following row with the same unknown name queries again and fails
                			// again.
                			campaignId = database.findCampaignId( campaignName );
                			if ( campaignId == 0 )
                			{
                				rowValid = false;
                				prevCampaignName = null;
                			}
                			else
                				prevCampaignName = campaignName;
                		}
                		
	                	// The && short-circuits, so addAssignment is never called for an invalid
	                	// row; either way an invalid row or a failed insert is recorded as failed.
	                	if ( rowValid && database.addAssignment( territoryId, publisherId, dateStart, dateEnd, campaignId, row.getInt( 5, 0 ), row.getString( 6, "" ) ) )
	                		Progress.Imported ++;
	                	else
	                		Progress.addRowFailed( row );
	                	
	                	// Previous names are stored even when their ids were 0, which is what lets
	                	// a repeated unknown name fail without another query.
	                	prevTerritoryName = territoryName;
	                	prevPublisherName = publisherName;
                	}
                	
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
			database.commit();
            database.close();	
		}
	}	
	
    /**
     * Describes the seven assignment columns in the order importAssignments reads them, marking
     * territory and campaign as names that must already exist.
     */
    @SuppressWarnings("deprecation")
    private iStringBuilder GetHowToAssignments()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.ct_import_assignments )
                    .appendColumn( R.string.ct_territory )
                    .appendInfo( R.string.ct_must_exist_in_database )
                    .appendColumn( R.string.ct_publisher )
                    .appendInfo( R.string.ct_publisher_info )                    
                    .appendColumn( R.string.ct_date )
                    .appendInfoLong( R.string.ct_date_tips )
                    .appendColumn( R.string.ct_date_return )
                    .appendColumn( R.string.ct_campaign )
                    .appendInfo( R.string.ct_must_exist_in_database )
                    .appendColumn( R.string.ct_territory_coverage_done )
                    .appendYesNo()                    
                    .appendColumn( R.string.ct_notes );
    }
    
 
	/**
	 * Columns read: 0 territory (required), 1 and 2 text, 3 group, 4 description, 5 publisher, 6
	 * date called, 7 notes. The territory id is not checked: an unknown territory gives 0 and that
	 * value is passed to addVisitNot as it is. Missing groups are created in visit_not_groups;
	 * commit runs in finally before close.
	 */
	private static void importVisitNot( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			if ( document.readInto( context, styleSheet ) )
			{
				long territoryId = 0;
				long publisherId = 0;
				String prevName = "";
				String prevPublisherName = "";
				
                long groupId = 0;
                String prevGroup = "";
                
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	final String name = row.getString( 0, "" );
                	if ( Strings.isNullOrEmpty( name ) == false )
                	{         
                		final DateUtils.CalendarDate DateCalled = getValueDate( context, row, 6 );
                		
                		// The territory id is reused while consecutive rows repeat the same name,
                		// because prevName is set at the end of each named row.
                		if ( name.equals( prevName ) == false )
                			territoryId = database.getTerritoryId( name );
                		
                		// An empty publisher is allowed, a given one must exist
                		final String publisherName = row.getString( 5, "" );
                		boolean publisherExist;
                		// A blank publisher is allowed and stored as id 0; a named publisher must
                		// exist. An unknown one clears prevPublisherName, so the next row with
                		// that name queries again.
                		if ( Strings.isNullOrEmpty( publisherName ) )
                		{
                			publisherId = 0;
                			prevPublisherName = "";
                			publisherExist = true;
                		}
                		else if ( publisherName.equals( prevPublisherName ) == false )
                		{
                			publisherId = database.findPublisherId( publisherName );
                			publisherExist = publisherId != 0;
                			if ( publisherExist )
                				prevPublisherName = publisherName;
                			else
                				prevPublisherName = "";
                		}
                		else
                			publisherExist = true;
                		
                		// Unlike territory types, the group name is not trimmed, so "A" and "A "
                		// are separate groups here.
                		final String groupName = row.getString( 3, "" );
                		if ( Strings.isNullOrEmpty( groupName ) )
                		{
                			groupId = 0;
                			prevGroup = "";
                		}
                		else if ( prevGroup.equals( groupName ) == false )
                		{
            				// A missing group is inserted and its id cached under its name for the
            				// following rows.
            				groupId = database.getIdByName( "visit_not_groups", groupName );
                			if ( groupId == 0 )
                				groupId = database.insertVisitNotGroup( groupName );
                			prevGroup = groupName;
                		}
	                	
                		// When a named publisher is unknown, addVisitNot is not called and the row
                		// is recorded as failed.
                		if ( publisherExist && database.addVisitNot( territoryId, row.getString( 1, "" ), row.getString( 2, "" ), groupId, 
                				row.getString( 4, "" ), publisherId, DateCalled, row.getString( 7, "" ) ) )
                			Progress.Imported ++;
                		else
                			Progress.addRowFailed( row );
	                		
	                	prevName = name;
                	}
                	
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
			database.commit();
            database.close();	
		}
	}	
	
    /**
     * Describes the eight do-not-visit columns in the order importVisitNot reads them.
     */
    @SuppressWarnings("deprecation")
    private ImportPreferenceBase.iStringBuilder GetHowToVisitNot()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.ct_import_visit_not )
                    .appendColumn( R.string.ct_territory )
                    .appendInfo( R.string.ct_must_exist_in_database )
                    .appendColumn( R.string.ct_address )
                    .appendColumn( R.string.ct_house )
                    .appendColumn( R.string.ct_group )
                    .appendColumn( R.string.ct_description )
                    .appendColumn( R.string.ct_publisher )
                    .appendInfo( R.string.ct_publisher_info )                    
                    .appendColumn( R.string.ct_date_called )
                    .appendColumn( R.string.ct_notes );
    }	
	     
	
	/**
	 * Columns read: 0 territory (required), 1 to 5 text, 6 group, 7 and 8 text. As with the
	 * do-not-visit list, the territory id is not checked and missing groups are created, here in
	 * visit_do_groups; commit runs in finally before close.
	 */
	private static void importVisitDo( Context context, FileUtils.DocumentResult document, int SheetIndex, ProgressImport Progress )
	{
		TerritoryDatabase database = new TerritoryDatabase( context, false );
		try 
		{
			database.open();
			spreadsheet.StyleSheet styleSheet = new spreadsheet.StyleSheet();
			if ( document.readInto( context, styleSheet ) )
			{
				long territoryId = 0;
				String prevName = "";
				
                long groupId = 0;
                String prevGroup = "";
                
				final StyleSheet.Sheet sheet = styleSheet.findSheetById( SheetIndex );
                for ( StyleSheet.Sheet.Row row : sheet.getRows() ) 
                {
                	// The first row holds the column titles, as the app's own import sheets write them.
                	if ( row.rowNumber == 1 )
                		continue;
                	final String name = row.getString( 0, "" );
                	if ( Strings.isNullOrEmpty( name ) == false )
                	{         
                		if ( name.equals( prevName ) == false )
                			territoryId = database.getTerritoryId( name );
                		
           				// Set straight after the lookup, so the cached territory id always belongs
           				// to the last named row.
           				prevName = name;
                		
                		// An empty group gives id 0 and clears the cache, so the next non-empty
                		// group always triggers a lookup.
                		final String groupName = row.getString( 6, "" );
                		if ( Strings.isNullOrEmpty( groupName ) )
                		{
                			groupId = 0;
                			prevGroup = "";
                		}
                		else if ( prevGroup.equals( groupName ) == false )
                		{
            				groupId = database.getIdByName( "visit_do_groups", groupName );
                			if ( groupId == 0 )
                				groupId = database.insertVisitDoGroup( groupName );
                			prevGroup = groupName;
                		}
	                	
                		// The group id is passed between columns 5 and 7, following the sheet
                		// order where group is the seventh column.
                		if ( database.addVisitDo( territoryId, row.getString( 1, "" ), row.getString( 2, "" ), row.getString( 3, "" ), 
                				row.getString( 4, "" ), row.getString( 5, "" ), groupId, row.getString( 7, "" ), row.getString( 8, "" ) ) )
                			Progress.Imported ++;
                		else
                			Progress.addRowFailed( row );                			
                	}
                	
                	Progress.Performstep();
                }            
			}				
			
		} 
		catch (Exception e) 
		{
			Messages.handleExceptionSafely( e, context );	
		}
		finally
		{
			database.commit();
            database.close();	
		}
	}	
	
    /**
     * Describes the nine visit-list columns in the order importVisitDo reads them.
     */
    @SuppressWarnings("deprecation")
    private ImportPreferenceBase.iStringBuilder GetHowToVisitDo()
    {
        return new ImportPreferenceBase.iStringBuilder( mContext )
            .appendTitle( R.string.ct_import_visit_do )
                    .appendColumn( R.string.ct_territory )
                    .appendInfo( R.string.ct_must_exist_in_database )
                    .appendColumn( R.string.ct_address )
                    .appendColumn( R.string.ct_house )
                    .appendColumn( R.string.ct_phone )
                    .appendColumn( R.string.ct_contact_name )
                    .appendColumn( R.string.ct_comment )
                    .appendColumn( R.string.ct_group )
                    .appendColumn( R.string.ct_description )
                    .appendColumn( R.string.ct_notes );
    }	  	
	
	/**
	 * Builds fresh builders on each call, added in item order 0 to 5 so position n describes the
	 * item with index n.
	 */
	@Override
	public List<iStringBuilder> getHowToImport()
	{
		List<iStringBuilder> builders = new ArrayList<iStringBuilder>();
		builders.add( GetHowToTerritories() );
        builders.add( GetHowToPublishers() );
        builders.add( GetHowToCampaigns() );
        builders.add( GetHowToAssignments() );
        builders.add( GetHowToVisitNot() );
        builders.add( GetHowToVisitDo() );
		return builders;
	}

	/**
	 * Each item carries its index, its title and its key; the titles match the how-to titles, and
	 * only the publishers item passes the extra true argument.
	 */
	@Override
	public List<ImportItem> getItemsToImport()
	{
		List<ImportItem> items = new ArrayList<ImportItem>();
		items.add( new ImportItem( ItemTerritories, R.string.ct_import_territories, IMPORT_TERRITORIES ) );
		items.add( new ImportItem( ItemPublishers, R.string.publishers_page_header, IMPORT_PUBLISHERS, true ) );
		items.add( new ImportItem( ItemCampaigns, R.string.ct_import_campaigns, IMPORT_CAMPAIGNS ) );
		items.add( new ImportItem( ItemAssignments, R.string.ct_import_assignments, IMPORT_ASSIGNMENTS ) );
		items.add( new ImportItem( ItemVisitNot, R.string.ct_import_visit_not, IMPORT_VISIT_NOT ) );
		items.add( new ImportItem( ItemVisitDo, R.string.ct_import_visit_do, IMPORT_VISIT_DO ) );
		return items;
	}
	
    /**
     * Saves styleSheet as a workbook through the document, then opens a share dialog for the saved
     * file with the import label and a backup icon.
     */
    public static void sendReadyToImport( FileUtils.ShareAction method, Activity activity, spreadsheet.StyleSheet styleSheet, 
            FileUtils.DocumentResult document, int Id, String action, String fileName, boolean includeActionName ) 
    {        
    	String title = activity.getString( R.string.ct_import_sheet_file_name );
    	
    	String fName;
    	String msgBody;
    	// With includeActionName, the file name and the message body join fileName and action with
    	// Strings.joinWithBullet in opposite orders; otherwise both are just the action.
    	if ( includeActionName )
    	{
    		fName = Strings.joinWithBullet( fileName, action );
    		msgBody = Strings.joinWithBullet( action, fileName );
    	}
    	else
    	{
    		fName = action;
    		msgBody = fName;
    	}

    	// The sheet-file title string is used twice: as part of the built file title and as the
    	// share dialog's title.
    	Uri attachmentUri = document.saveWorkbook( activity, styleSheet, FileUtils.buildFileTitle( fName, title ) );
    	
    	FileUtils.showShareDialog( method, attachmentUri, activity, title, msgBody, Id, 
    			R.drawable.ic_resource_backup, null, TerritoryActions.getImportLabel( activity ) );    	
    }
}
