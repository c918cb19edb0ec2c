/*
 * Holds a parsed UI configuration DOM in static state and answers lookups for screens, colors,
 * accounts, menus and sort columns. loadConfig must run first. It stores the root, then
 * loadColorPalette creates the four maps and fills the color, screen, primary-key and order-kind
 * tables, and the later loaders derive fixed colors from that palette, so the order of those steps
 * matters. Most lookups catch errors and return null, an empty result or a default color. Every
 * member is static, so one configuration is shared by the whole process.
 */
package com.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.list.SortColumns;
import com.list.SortOption;
import com.model.KeyValuePair;
import com.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used as a cache for xml nodes so different parts of the system can access xml elements and data
 */
public class XmlUiConfig {
	//======================private static members=====================================================================
	private static NodeList userAccountNodes = null;

	/**
	 * Root of the loaded configuration. A non-null value marks the config as loaded, and every
	 * on-demand search starts from it.
	 */
	private static Element rootElement; 
	 
	/**
	 * Screen id to Screen element. It is pre-filled by loadColorPalette and topped up by getScreen
	 * on a miss.
	 */
	private static HashMap screenCache;
	/**
	 * Screen id to the id of that screen's PRIM_KEY_FIELD special field.
	 */
	private static HashMap primaryKeyFields;
	/**
	 * Order kind key to value, read from the children of the first OrderKind element.
	 */
	private static HashMap orderKinds;
	/**
	 * Color name to parsed ARGB int, read from the ColorPalette entries.
	 */
	private static HashMap colorPalette;
	//======================public static members======================================================================
	public static boolean rezefUpdateEnabled;
	/**
	 * Set by loadOnlinePermissions. The update flags are true only when UpdateLevel is "1", and
	 * the quote-disabled flags are true unless ALLOW_QUOT is "1".
	 */
	public static boolean rezefQuotDisabled;
	public static boolean maofUpdateEnabled;
	public static boolean maofQuotDisabled;
	
	/**
	 * Two-color gradients taken from the palette in loadColorPalette; the navigation pair repeats
	 * one color, so it renders as a flat fill.
	 */
	public static int[] screenBackgroundColors;
	public static int[] navigationBackgroundColors;
	
	public static int tableRowFont1;
	public static int tableRowFont2;
	public static int tabularLabelColor;
	public static int tabularValueColor;
    public static long timeoutMs = 3000;
    public static long delayMs = 2000;
    public static long intervalMs = 30;
    
    
    public static int buttonFontColor;
    public static int tradeControlLabelColor;
    
    
 /**
  * This method converts a color stored in the xml with its alpha channel last to a valid android color. 
  * @param attributeValue 
  * @return int
  */
	public final static int parseRgbColor(String attributeValue)
	{
		try
		{
			// Moves the trailing alpha pair to the front, so "#11223344" becomes "#44112233". A
			// seven-character value such as "#112233" stays "#112233", which Color.parseColor
			// reads as opaque. A null or shorter value throws and falls through to white.
			String rgb = "#" + attributeValue.substring(7) + attributeValue.substring(1, 7); 
			return Color.parseColor(rgb);
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
		return Color.WHITE;
	}	
	
	public static String getChildText(String groupName, String nodeName)
	{ 
		try
		{
			// Takes the first nodeName element, at any depth, under the first groupName element. A
			// missing group or node, or no loaded root, gives null and the call throws, so the
			// result falls back to an empty string.
			Element group = findNestedElement(groupName, nodeName);
			return group.getTextContent();
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
		return "";
	}	
	
	public static Node getFirstNodeByTag(Element root, String tagName)
	{
		try 
		{			
			// Searches all descendants, not only direct children, in document order. item(0) is
			// null when nothing matches, and a null root throws, which also ends in null.
			NodeList nodes = root.getElementsByTagName(tagName);
			return nodes.item(0);
		}
		catch (Exception e)
		{
			e.toString();
		}
		return null;
	}
	
	private static void storePrimaryKey(String screenId, Element screen)
	{
		try
		{
			// Only the screen's first SpecialFields element is read, and a screen without one
			// throws here and records nothing. Each child is cast to Element, so a non-element
			// child stops the scan at that point. If several fields are PRIM_KEY_FIELD, the last
			// one wins.
			NodeList nodes = screen.getElementsByTagName("SpecialFields").item(0).getChildNodes();
			if (nodes != null)
			{
				int count = nodes.getLength();
				for (int i = 0; i < count; ++i)
				{
					Element element = (Element)nodes.item(i);
					String type = element.getAttribute("type");
					if (type.equals("PRIM_KEY_FIELD"))
					{
						String fieldId = element.getAttribute("id");
						primaryKeyFields.put(screenId, fieldId);//store the primary key field for this screen
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}
	
	/**
	 * Recursive method, initializes TreeNodes hierarchy and populates it with SearchGroup data.
	 */
	private static void loadSearchGroups(ArrayList owner, NodeList nodes) {
		// Builds depth first into owner. A group node is added only after all of its children are
		// processed. A failed cast ends the loop at the level where it happens, and the level
		// above carries on.
		try
		{			
			Element element;
			
			for ( int i = 0; i <nodes.getLength(); i++)
			{				
				TreeNode node = new TreeNode();					
				element = (Element)nodes.item(i);
				String name = element.getAttribute("name");		
				String id = element.getAttribute("id");

				// A group with children first gets an empty TreeNode, then one node per child
				// element, labelled by name and valued by id. Grandchildren recurse into that
				// child's list, which also starts with an empty TreeNode.
				if(element.hasChildNodes()) {
					node.addChild(new TreeNode());
					NodeList children = element.getChildNodes();
					int childCount = children.getLength();
					for (int j = 0; j < childCount; j++)
					{
						Element childElement = (Element)children.item(j);
						TreeNode child = new TreeNode();
						child.setLabel(childElement.getAttribute("name"));
						child.setValue(childElement.getAttribute("id"));
						if (childElement.hasChildNodes()) {
							child.addChild(new TreeNode());
							loadSearchGroups(child.getChildren(), childElement.getChildNodes());
						}
						node.addChild(child);
					}
				}

				node.setValue(id);				
				node.setLabel(name);
				owner.add(node);
			}
		} catch (Exception e) {			
			Log.e("getLeftWheelSpinnerData", e.getMessage());
		}
	}
	
	public static void loadConfig(Element root)
	{
		try
		{
			// Clearing the cached account list makes loadUserAccounts read the accounts from the
			// new root instead of reusing the previous config's nodes.
			userAccountNodes = null;
			rootElement = root;
			loadUserAccounts();
			loadOnlinePermissions();
			// loadColorPalette must come before the color loaders, because it creates the map
			// getColorByName reads. loadNavButtonColors also needs tableFocusGradient from
			// loadTableColors. An exception that escapes a step skips all of the remaining steps.
			loadColorPalette();
			loadTableColors();
			loadNavButtonColors();
			loadGraphFonts();
			loadTabularFonts();
			loadButtonFonts();
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}

	public final static boolean isLoaded()
	{
		if (rootElement != null)
			return true;
		return false;
	}
	
	public static int getColorByName(String name)
	{
		// Unknown names map to white. Before the first loadConfig the palette map is null and this
		// throws NullPointerException, so the config must be loaded first.
		Integer result = (Integer)colorPalette.get(name);
		if (result == null)
			result = Color.WHITE;
		return result;
	}
	
	public static NodeList getTabBarItems()
	{
		if (rootElement == null)
			return null;
		try
		{
			// Returns all child nodes of the first TabBar, not only elements. With no TabBar,
			// tabbar is null, the call throws and the method returns null.
			Element tabbar = (Element)rootElement.getElementsByTagName("TabBar").item(0);
			
			NodeList items = tabbar.getChildNodes();
			return items;
		}
		catch (Exception e)
		{}
			
		return null;
	}
	
	
	private static void loadOrderKinds(Element root)
	{
		try
		{
			// The local name shadows the static map, which is why the put below qualifies the map
			// with the class name. A repeated key keeps its last value, and a non-element child
			// stops the scan there.
			Element orderKinds = (Element)root.getElementsByTagName("OrderKind").item(0);
			NodeList nodes = orderKinds.getChildNodes();
			if (nodes != null)
			{
				int count = nodes.getLength();
				for (int i = 0; i < count; ++i)
				{
					Element element = (Element)nodes.item(i);
					String key = element.getAttribute("key");
					String value = element.getAttribute("value");
					XmlUiConfig.orderKinds.put(key, value);//store order kind key and value
				}
			}
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}
	
	/**
	 * Each name falls back to white on its own, so one unknown name gives a pair of the known
	 * color and white.
	 */
	public static int[] getColorPair(String name1, String name2)
	{
		int[] pair = new int[]{getColorByName(name1), getColorByName(name2)};
		return pair;
	}
	
	//========================private static methods=================================================================================
	/**
	 * Retrieves nested element from within another element
	 * @param parentName - outer element name
	 * @param nodeName - inner element name
	 * @return the inner element or null
	 */
	private static Element findNestedElement(String parentName, String nodeName)
	{
		if (rootElement != null)
		{
			try
			{
				// Only the first parentName element is searched, and nodeName may sit at any depth
				// under it. A missing parent throws on the second lookup and yields null, and a
				// missing child yields null directly.
				Element element = (Element)rootElement.getElementsByTagName(parentName).item(0);
				element = (Element)element.getElementsByTagName(nodeName).item(0);
				return element;
			}
			catch (Exception e)
			{
				
			}
		}
		return null;	
	}
	
	public static NodeList getUserAccounts()
	{
		// Returns the list cached by loadUserAccounts or by an earlier call; otherwise it reads
		// and caches the children of the first UserAccounts element. A missing element leaves the
		// cache null, so later calls try again.
		if (userAccountNodes != null)
			return userAccountNodes;
		if (rootElement != null)
		{
			try
			{
				Element nodes = (Element)rootElement.getElementsByTagName("UserAccounts").item(0);
				userAccountNodes = nodes.getChildNodes();
				return userAccountNodes;
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	
	public static boolean hasColor(String name)
	{
		// Returns false instead of throwing when the palette map has not been created yet.
		if ((colorPalette != null) && (colorPalette.containsKey(name)))
			return true;
		return false;
	}
	
	public static Element getScreen(String id)
	{
		try
		{
			// Checks the cache first. On a miss it scans every Screen element and caches the first
			// one whose id matches. Before loadConfig the cache map is null, so the lookup throws
			// and the method returns null.
			Element result = (Element)screenCache.get(id);
			if (result != null)
				return result;
			
			if (rootElement == null)
				return null;
			
			NodeList screens = rootElement.getElementsByTagName("Screen");
			if (screens != null)
			{
				int count = screens.getLength();
				for (int i = 0; i < count; ++i)
				{
					Element screen = (Element)screens.item(i);
					if (screen.hasAttribute("id") && screen.getAttribute("id").equals(id))
					{
						screenCache.put(id, screen);
						return screen;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.toString();
		}
		
		return null;
	}
	
	public static void loadUserAccounts()
	{
		// When accounts are already cached, this only reapplies the first account id. loadConfig
		// clears the cache beforehand, so it always takes the reading path below.
		if (userAccountNodes != null)
		{
			storeFirstAccountId();
			return;
		}
		if (rootElement != null)
		{
			try
			{
				// A missing UserAccounts element makes element null. The exception is dropped, and
				// the branch account keeps its earlier value.
				Element element = (Element)rootElement.getElementsByTagName("UserAccounts").item(0);
				userAccountNodes = element.getChildNodes();
				storeFirstAccountId();
			}
			catch (Exception e)
			{}
		}
	}
	
	public static Node getScrollNode(String screenId)
	{
		Node scrollItem = null;
		try
		{		
			Element screen = getScreen(screenId);
			// An unknown screen id gives a null screen, and getFirstNodeByTag then returns null as
			// well.
			scrollItem = XmlUiConfig.getFirstNodeByTag(screen, "Scroll");
		}
		catch (Exception e)
		{
			e.toString();
		}
		return scrollItem;
	}
	
	public static void storeFirstAccountId()
	{
		if (userAccountNodes != null && userAccountNodes.getLength() > 0)
		{
			// The first child node must be the first account element for this cast to succeed.
			Element account = (Element)userAccountNodes.item(0);
			
			String accountId = account.getAttribute("id");
			// The first account's id becomes the selected branch account. An empty or missing
			// account list leaves it unchanged.
			CookieHelper.getInstance().branchAccount = accountId;
		}
	}

	public static ArrayList getQuicklinks(String screenId)
	{
		ArrayList quicklinks = new ArrayList();
		try
		{		
			// Each child of the screen's first Quicklinks element becomes an id-to-name pair. A
			// missing screen or Quicklinks node throws, is logged and leaves the list empty. Pairs
			// read before a failure stay in the list.
			Node linksNode = XmlUiConfig.getFirstNodeByTag(XmlUiConfig.getScreen(screenId), "Quicklinks");
			NodeList nodes = linksNode.getChildNodes();
			int count = nodes.getLength();
			for (int i = 0; i < count; ++i)
			{
				Element element = (Element)nodes.item(i);
				KeyValuePair pair = new KeyValuePair();
				pair.key = element.getAttribute("id");
				pair.value = element.getAttribute("name");
				quicklinks.add(pair);
			}
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
		return quicklinks;
	}
	
	public static NodeList getStringTable()
	{
		try
		{
			// Children of the first StringTable element, or null when no root is set or no table
			// exists.
			Element table = (Element)rootElement.getElementsByTagName("StringTable").item(0);
			return table.getChildNodes();
		}
		catch (Exception e)
		{			
		}
		return null;
	}
	
	public static SortColumns getColumnsData(String screenId)
	{
		SortColumns columns = new SortColumns();
		try
		{
			Element screen = getScreen(screenId);
			Element control = (Element)screen.getElementsByTagName("Control").item(0);
			
			NodeList controlNodes = control.getElementsByTagName("Column");
			// The first three Column elements under the screen's first Control fill the left,
			// center and right sort columns, in that order, and each child becomes a SortOption of
			// its id and name. With fewer than three columns a later step throws, the columns
			// already filled are returned, and the remaining ones receive no options.
			Element leftColumn = (Element)controlNodes.item(0);
			Element centerColumn = (Element)controlNodes.item(1);
			Element rightColumn = (Element)controlNodes.item(2);
			
			NodeList nodes = leftColumn.getChildNodes();
			int count = nodes.getLength();
			for (int i = 0; i < count; ++i)
			{
				Element element = (Element)nodes.item(i);
				SortOption option = new SortOption(element.getAttribute("id"), element.getAttribute("name"));
				columns.leftColumn.items.add(option);
			}
			nodes = centerColumn.getChildNodes();
			count = nodes.getLength();
			for (int i = 0; i < count; ++i)
			{
				Element element = (Element)nodes.item(i);
				SortOption option = new SortOption(element.getAttribute("id"), element.getAttribute("name"));
				columns.centerColumn.items.add(option);
			}
			nodes = rightColumn.getChildNodes();
			count = nodes.getLength();
			for (int i = 0; i < count; ++i)
			{
				Element element = (Element)nodes.item(i);
				SortOption option = new SortOption(element.getAttribute("id"), element.getAttribute("name"));
				columns.rightColumn.items.add(option);
			}
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}

		return columns;	
	}
	
	public static List getSearchGroups()
	{
		ArrayList searchGroups = new ArrayList();
		if (rootElement != null)
		{
			// This lookup has no try block, so a root without a SearchGroups element throws
			// NullPointerException to the caller. With no root loaded, the list comes back empty.
			Element el = (Element)rootElement.getElementsByTagName("SearchGroups").item(0);
			NodeList allGroups = el.getChildNodes();
			loadSearchGroups(searchGroups, allGroups);
		}
		
		return searchGroups;
	}
	
	public static NodeList getCategories()
	{
		if (rootElement != null)
		{
			NodeList nodes = null;
			try
			{
				// When no Categories element exists, item(0) is null and the catch returns the
				// empty NodeList from this search rather than null.
				nodes = rootElement.getElementsByTagName("Categories");
				Node node = nodes.item(0);
				return node.getChildNodes();
			}
			catch (Exception e)
			{
				return nodes;
			}
		}
		return null;
	}		
	
	public static NodeList getLeftButtonItems(String screenId)
	{
		try
		{		
			Element screen = getScreen(screenId);
			// Children of the first LeftButton element at any depth under the screen; null when
			// the screen or that element is missing.
			return XmlUiConfig.getFirstNodeByTag(screen, "LeftButton").getChildNodes();
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
		return null;
	}	
	
	public static Drawable createTableFocusDrawable()
	{
		GradientDrawable focus = new GradientDrawable(Orientation.TOP_BOTTOM, tableFocusGradient);
		GradientDrawable normal = new GradientDrawable(Orientation.TOP_BOTTOM, tableFocusGradient);
	    StateListDrawable states = new StateListDrawable();
	    // The pressed state must be added before the empty state set, because StateListDrawable
	    // uses the first entry that matches and an empty set matches every state.
	    states.addState(new int[] {android.R.attr.state_pressed}, focus);
	    states.addState(new int[] { }, normal);
	    return states;
	}

	public static NodeList getRightButtonItems(String screenId)
	{
		try
		{		
			Element screen = getScreen(screenId);
			// Same lookup as getLeftButtonItems, for the first RightButton element.
			return XmlUiConfig.getFirstNodeByTag(screen, "RightButton").getChildNodes();
		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
		return null;
	}	

	public static Drawable createRowBackgroundDrawable1()
	{
		GradientDrawable focus = new GradientDrawable(Orientation.TOP_BOTTOM, tableFocusGradient);
		// The normal state is a two-stop gradient of one color, which gives a flat fill. Pressing
		// switches to the focus gradient, and each call builds new drawables.
		GradientDrawable normal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{tableRowBackground1, tableRowBackground1});
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, focus);
	    states.addState(new int[] { }, normal);
	    return states;
	}

	public static String getPrimaryKey(String screenId)
	{
		if (primaryKeyFields != null)
			return (String)primaryKeyFields.get(screenId);
		return null;
	}


	public static String getOrderKindValue(String key)
	{
		if (orderKinds != null)
			return (String)orderKinds.get(key);
		return null;
	}
	
	//===============================private members============================================================================
	private static int tableRowBackground1;
	private static int tableRowBackground2;

	/**
	 * Start and end colors of the pressed-row gradient. navButtonFocusColors refers to this same
	 * array, not a copy.
	 */
	private static int[] tableFocusGradient;
	
	/**
	 * Three identical stops used for the nav button's normal gradient.
	 */
	private static int[] navButtonColors;
	private static int[] navButtonFocusColors;
	
	private static int navButtonFontColor;
	
	private static int graphYAxisFontColor;
	private static int graphYAxisFontColor2;
	
	public static int getNavButtonFontColor() 
	{
		return navButtonFontColor;
	}
	
	public static int getGraphYAxisFontColor() 
	{
	  return graphYAxisFontColor;
	}
	
	public static int getGraphYAxisFontColor2()
	{
	  return graphYAxisFontColor2;
	}

	public static Drawable createRowBackgroundDrawable2()
	{
		GradientDrawable focus = new GradientDrawable(Orientation.TOP_BOTTOM, tableFocusGradient);
		// Same states as createRowBackgroundDrawable1, using the second row background color.
		GradientDrawable normal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{tableRowBackground2, tableRowBackground2});
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, focus);
	    states.addState(new int[] { }, normal);
	    return states;
	}

	public static Drawable createNavButtonDrawable()
	{
		GradientDrawable focus = new GradientDrawable(Orientation.TOP_BOTTOM, navButtonFocusColors);
		// Both states get a 10-pixel corner radius and a 2-pixel white border, so only the fill
		// differs between pressed and normal.
		focus.setCornerRadius(10);
        focus.setStroke(2, Color.WHITE);
        
        GradientDrawable normal = new GradientDrawable(Orientation.TOP_BOTTOM, navButtonColors);
        normal.setCornerRadius(10);
        normal.setStroke(2, Color.WHITE);
		
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, focus);
	    states.addState(new int[] { }, normal);
	    return states;
	}
	
	public static String getOrderKindKey(String matchValue)
	{
		if (orderKinds != null)
		{
			// Reverse lookup by linear scan. HashMap order is unspecified, so when two keys share
			// a value, either key may come back. No match returns the input itself: an unknown "X"
			// yields "X".
			Iterator iter = orderKinds.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry element = (Map.Entry)iter.next();
				String value = (String)element.getValue();
				if (value.equals(matchValue))
					return (String)element.getKey();				
			}
		}
		return matchValue;
	}

	//parse the colors and store them for use in the app
	private static void loadColorPalette()
	{
		// The four maps are recreated on every load, even when no root is set, so lookups after
		// loadConfig cannot see the previous config's screens or colors.
		screenCache = new HashMap();
		primaryKeyFields = new HashMap();
		orderKinds = new HashMap();
		colorPalette = new HashMap();
		try
		{
			if (rootElement == null)
				return;
			
			//build color palette
			Element colorRoot = (Element)rootElement.getElementsByTagName("ColorPalette").item(0);
			// Without a ColorPalette element this throws, and the screen cache, primary keys and
			// order kinds are not filled either.
			NodeList nodes = colorRoot.getChildNodes();
			if (nodes != null)
			{
				int count = nodes.getLength();
				Element element;
				Node node;
				for (int i = 0; i < count; ++i)
				{
					node = nodes.item(i);
					// Only element children are read here, so text nodes between color entries are
					// skipped.
					if (node instanceof Element)
					{
						element = (Element)node;
						String name = element.getAttribute("name");
						String value = element.getAttribute("RGB");
						// A malformed RGB value is stored as white rather than skipped.
						int color = parseRgbColor(value);
						colorPalette.put(name, color);//store color value and name
					}
				}
			}
			
			//build screens cache
			NodeList screens = rootElement.getElementsByTagName("Screen");
			if (screens != null)
			{
				int count = screens.getLength();
				Element screen;
				for (int i = 0; i < count; ++i)
				{
					screen = (Element)screens.item(i);
					// With duplicate ids, the later Screen replaces the earlier one in the cache.
					if (screen.hasAttribute("id"))
					{
						String id = screen.getAttribute("id");
						screenCache.put(id, screen);//store screen and screen id
						storePrimaryKey(id, screen);
					}
				}
			}
			
			//store order kinds
			loadOrderKinds(rootElement);

			// These three palette names are required. A missing one makes the unboxing throw,
			// which is logged, and the method stops before the remaining arrays are assigned.
			screenBackgroundColors = new int[2];
			screenBackgroundColors[0] = (Integer)colorPalette.get("SCREEN_BACKGROUND_START");
			screenBackgroundColors[1] = (Integer)colorPalette.get("SCREEN_BACKGROUND_END");

			navigationBackgroundColors = new int[2];
			navigationBackgroundColors[0] = (Integer)colorPalette.get("NAVIGATION_BACKGROUND");
			navigationBackgroundColors[1] = navigationBackgroundColors[0];

		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}		
	}
	
	private static void loadOnlinePermissions()
	{
		try
		{
			if (rootElement != null)
			{
				Element onlinePermissions = (Element)rootElement.getElementsByTagName("OnlinePermissions").item(0);
				NodeList bnoTypes = onlinePermissions.getChildNodes();
				int count = bnoTypes.getLength();
				Element bnoType;
				
				for (int i = 0; i < count; ++i)
				{
					// Each child is cast to Element. A non-element child throws, the empty catch
					// drops the error, and the scan stops, so flags not yet reached keep their
					// earlier values.
					bnoType = (Element)bnoTypes.item(i);
					if (bnoType.hasAttribute("BnoType"))
					{
						String bnoName = bnoType.getAttribute("BnoType");
						if (bnoName.equals("Rezef"))
						{
							// A missing attribute reads as an empty string, which turns updates
							// off and marks quotes as disabled.
							if (bnoType.getAttribute("UpdateLevel").equals("1"))
								rezefUpdateEnabled = true;
							else
								rezefUpdateEnabled = false;
							
							if (bnoType.getAttribute("ALLOW_QUOT").equals("1"))
								rezefQuotDisabled = false;
							else
								rezefQuotDisabled = true;
						}
						else if (bnoName.equals("Maof"))
						{
							if (bnoType.getAttribute("UpdateLevel").equals("1"))
								maofUpdateEnabled = true;
							else
								maofUpdateEnabled = false;
							
							if (bnoType.getAttribute("ALLOW_QUOT").equals("1"))
								maofQuotDisabled = false;
							else
								maofQuotDisabled = true;

						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		
	}
	
	
	//initialize table related colors
	private static void loadTableColors()
	{
		// Missing names fall back to white through getColorByName. For example, an absent
		// TABLE_FOCUS_ROW_END gives a gradient that ends in white.
		tableRowBackground1 = getColorByName("TABLE_ROW_BACKGROUND_1");
		tableRowBackground2 = getColorByName("TABLE_ROW_BACKGROUND_2");
		
		tableRowFont1 = getColorByName("TABLE_ROW_FONT_1");
		tableRowFont2 = getColorByName("TABLE_ROW_FONT_2");
		
		tableFocusGradient = new int[2];
		tableFocusGradient[0] = getColorByName("TABLE_FOCUS_ROW_START");
		tableFocusGradient[1] = getColorByName("TABLE_FOCUS_ROW_END");
	}

	//initialize nav button colors
	private static void loadNavButtonColors()
	{		
		
		navButtonColors = new int[3];
		// The normal fill is NAVIGATION_BUTTON_BACKGROUND when present, otherwise the navigation
		// background color, repeated over three stops so it renders flat.
		if (hasColor("NAVIGATION_BUTTON_BACKGROUND"))
		{
			navButtonColors[0] = (Integer)colorPalette.get("NAVIGATION_BUTTON_BACKGROUND");
			navButtonColors[1] = navButtonColors[0];
			navButtonColors[2] = navButtonColors[0];

		}
		else
		{
			// This fallback reads navigationBackgroundColors, which is null if loadColorPalette
			// stopped early. The resulting exception escapes to loadConfig and skips the remaining
			// loaders.
			navButtonColors[0] = navigationBackgroundColors[0];
			navButtonColors[1] = navButtonColors[0];
			navButtonColors[2] = navButtonColors[0];
		}
		
		// Pressed nav buttons use the same colors as pressed table rows.
		navButtonFocusColors = tableFocusGradient;
		
		if (hasColor("NAVIGATION_BUTTON_FONT"))
			navButtonFontColor = getColorByName("NAVIGATION_BUTTON_FONT");
		else 
			navButtonFontColor = Color.WHITE;
		
	}
	
	private static int[] createSemiTransparentColors()
	{
		try 
		{
			String hexColor = String.format("#%06X", (0xFFFFFF & navButtonColors[0]));
			hexColor = "#50" + hexColor.substring(1, 7);
			int color = Color.parseColor(hexColor);
			return new int[] {color, color, color};
		}
		catch (Exception e)
		{}
		return navButtonColors;
	}
	

	private static void loadGraphFonts() {
		// Falls back to black, not to getColorByName's white, when the name is absent.
		if (hasColor("GRAPH_Y_AXIS_FONT"))
			graphYAxisFontColor = getColorByName("GRAPH_Y_AXIS_FONT");
		else 
			graphYAxisFontColor = Color.BLACK;
		
		if(hasColor("GRAPH_Y_AXIS_FONT"))
			graphYAxisFontColor2 = getColorByName("GRAPH_Y_AXIS_FONT");
		else 
			graphYAxisFontColor2 = Color.BLACK;
	}
	
	private static void loadTabularFonts() 
	{
		tabularLabelColor = getColorByName("TABULAR_LABEL");
		tabularValueColor = getColorByName("TABULAR_VALUE");
	}

	private static void loadButtonFonts() {
		buttonFontColor = getColorByName("BUTTON_FONT");
		tradeControlLabelColor = getColorByName("TRADE_CONTROL_LABEL");
	}

}
