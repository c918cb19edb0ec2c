/*
 * Keeps one parsed configuration XML element in static state and derives the app's UI colors and
 * drawables from it. loadConfig reads the serialized XML from PreferenceStore under
 * "AppConfiguration", parses it and hands the root to setConfigElement, which stores it and fills
 * the static color fields; saveConfig writes the element back under the same key. Lookups take the
 * first descendant with a given tag and parse its attributes with Color.parseColor, and any
 * failure falls back to fixed or caller-supplied colors. The drawable factories read the gradient
 * fields filled by setConfigElement.
 */
package com.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.util.XmlUtils;

public class AppConfig
{

    /**
     * Root of the configuration tree; null until setConfigElement runs, so every reader either
     * checks it or catches the resulting exception.
     */
    private static Element configElement;
    public static int[] barButtonsGradient;
    public static int[] barButtonsPressedGradient;
    private static int barButtonTextColor;
    private static int[] backgroundGradient;
    public static int barTitleColor;
    public static int userPasswordBackgroundColor;
    public static int enterUserIdAndPasswordLabelColor;
    public static int versionTextColor;

    public static String getAttributeValue(String tagName, String atrName)
    {
        if (configElement != null)
        {
            try
            {
                // getElementsByTagName searches all descendants in document order; when no tag
                // matches, item(0) is null and the cast call throws, which lands in the catch.
                return ((Element) configElement.getElementsByTagName(tagName)
                        .item(0)).getAttribute(atrName);
            }
            catch (Exception e)
            {
                Logger.logDebug(e.toString());
            }
        }

        // Returned both when no config is loaded and when the lookup fails.
        return "";
    }

    public static void saveConfig()
    {
        String str = null;
        try
        {
            if (configElement != null)
            {
                Transformer transformer = TransformerFactory.newInstance()
                        .newTransformer();
                StringWriter writer = new StringWriter();
                // Without the XML declaration the stored string is only the element markup, which
                // loadConfig parses again.
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
                        "yes");
                transformer.transform(new DOMSource(configElement),

                new StreamResult(writer));
                str = writer.toString();
                if (str != null)
                {
                    // Same key that loadConfig reads, so a save followed by a load restores this
                    // tree.
                    PreferenceStore.getInstance().putString(
                            "AppConfiguration",
                            str);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setConfigElement(Element paramElement)
    {
        // Must be assigned before the loaders run, because they all read configElement.
        configElement = paramElement;
        loadColors();
        loadBackgroundColors();
    }

    public static int[] getGradientColors(String tagName)
    {
        // Fallback when no config is loaded or any attribute is missing or malformed; the third
        // stop 0 is fully transparent.
        int[] colores = { Color.parseColor("#7A7C86"),
                Color.parseColor("#313340"), 0 };
        if (configElement != null)
        {
            int startColor, middleColor, endColor;
            try
            {
                // All three attributes must parse or the whole fallback is returned. For example,
                // a missing middleColor gives getAttribute "", parseColor throws, and no partial
                // result is kept.
                Element element = ((Element) configElement.getElementsByTagName(
                        tagName).item(0));
                startColor = Color.parseColor(element.getAttribute("startColor"));
                middleColor = Color.parseColor(element.getAttribute("middleColor"));
                endColor = Color.parseColor(element.getAttribute("endColor"));
            }
            catch (Exception e)
            {
                return colores;
            }
            return new int[] { startColor, middleColor, endColor };
        }
        return colores;

    }

    /**
     * Same lookup as getGradientColors, but for two stops only. The fallback is the passed
     * default, or the same fixed pair when that is null.
     */
    public static int[] getGradientColorsWithDefault(String tagName,
            int[] coloresDefault)
    {
        // A non-null default is returned as the same array instance, not a copy.
        int[] colores = coloresDefault != null ? coloresDefault : new int[] { Color.parseColor("#7A7C86"),
                Color.parseColor("#313340") };
        if (configElement != null)
        {
            int startColor, middleColor;
            try
            {
                Element element = ((Element) configElement.getElementsByTagName(
                        tagName).item(0));
                startColor = Color.parseColor(element.getAttribute("startColor"));
                middleColor = Color.parseColor(element.getAttribute("middleColor"));
            }
            catch (Exception e)
            {
                return colores;
            }

            // Only two stops are read here; any endColor attribute is ignored.
            return new int[] { startColor, middleColor };
        }
        return colores;

    }

    public static int getColor(String tagName, String colorDefault)
    {
        // If configElement is null this throws and the catch falls through to the default.
        try
        {
            Element ui = ((Element) configElement.getElementsByTagName("ui")
                    .item(0));
            NodeList children = ui.getChildNodes();
            if (children != null)
            {
                int len = children.getLength();
                // Only direct element children of the first "ui" element are scanned, and the
                // first child whose tag name matches exactly wins.
                for (int i = 0; i < len; i++)
                {
                    Node node = children.item(i);
                    if (node instanceof Element)
                    {
                        String name = node.getNodeName();
                        // A matching child with an unparsable color throws out of the loop, so
                        // later siblings with the same tag are not tried.
                        if (name.equals(tagName))
                            return Color.parseColor(((Element) node)
                                    .getAttribute("color"));

                    }

                }

            }

        }
        catch (Exception e)
        {
            Logger.logDebug(e.toString());
        }
        // Example: getColor("barTitleColor", null) with no matching child skips this parse and
        // returns white; an invalid default also ends in white.
        if (colorDefault != null)
            try
            {
                return Color.parseColor(colorDefault);
            }
            catch (Exception e)
            {
                // invalid default color, fall back to white
            }
        return Color.WHITE;
    }

    public static void loadConfig()
    {
        try
        {
            String config = PreferenceStore.getInstance().getString(
                    "AppConfiguration");
            // A missing or empty stored string leaves the current configuration untouched.
            if (config != null && !config.equals(""))
            {
                // getBytes uses the platform default charset to turn the stored text back into
                // bytes for the parser.
                ByteArrayInputStream bis = new ByteArrayInputStream(
                        config.getBytes());
                Element rootElement = XmlUtils.parseDocument(bis);
                AppConfig.setConfigElement(rootElement);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static String getVersion()
    {
        if (configElement != null)
        {
            try
            {
                // Reads an attribute of the root element itself, not of a descendant.
                return configElement.getAttribute("Version");
            }
            catch (Exception e)
            {
                Logger.logDebug(e.toString());
            }
        }
        return "";
    }

    public static String getRegistrationPhoneNumber()
    {
        if (configElement != null)
        {
            try
            {
                Element e = (Element) configElement
                        .getElementsByTagName("registrationPhoneNumber")
                        .item(0);
                // Returns the whole text of the first matching element, including text in nested
                // children.
                return e.getTextContent();
            }
            catch (Exception e)
            {
                Logger.logDebug(e.toString());
            }
        }
        return "";
    }

    public static Drawable createButtonBackground()
    {
        GradientDrawable pressed = new GradientDrawable(
                Orientation.TOP_BOTTOM, barButtonsPressedGradient);
        pressed.setCornerRadius(10f);
        pressed.setStroke(2, Color.WHITE);
        GradientDrawable normal = new GradientDrawable(
                Orientation.TOP_BOTTOM, barButtonsGradient);
        normal.setCornerRadius(10f);
        normal.setStroke(2, Color.WHITE);
        StateListDrawable bg = new StateListDrawable();
        // The pressed state is added before the empty state set, which matches every state, so
        // reversing these two lines would stop the pressed look from ever being chosen.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    public static int getBarButtonTextColor()
    {
        return barButtonTextColor;
    }

    public static Drawable createBackgroundDrawable()
    {
        return new GradientDrawable(Orientation.TOP_BOTTOM, backgroundGradient);
    }

    private static void loadColors()
    {
        barButtonsGradient = AppConfig.getGradientColors("barButtonsGradientColor");
        // Runs after barButtonsGradient is set, because buildPressedGradient returns that array as
        // its fallback.
        barButtonsPressedGradient = buildPressedGradient();
        // The other colors pass a null default and so also end up white when missing.
        barButtonTextColor = AppConfig.getColor("barButtonTextColor", "#ffffff");
        barTitleColor = AppConfig.getColor("barTitleColor", null);
        userPasswordBackgroundColor = AppConfig.getColor("userPasswordBackgroundColor", null);
        enterUserIdAndPasswordLabelColor = AppConfig.getColor("enterUserIdAndPasswordLabelColor", null);
        versionTextColor = AppConfig.getColor("versionTextColor", null);
    }

    private static int[] buildPressedGradient()
    {
        int c;
        try
        {
            Element element = ((Element) configElement.getElementsByTagName(
                    "barButtonsGradientColor").item(0));
            String initialColor = element.getAttribute("startColor");
            // semi-transparent variant of the start color
            initialColor = "#50" + initialColor.substring(1, 7);
            c = Color.parseColor(initialColor);
        }
        catch (Exception e)
        {
            return barButtonsGradient;
        }

        // Three equal stops draw a flat color.
        return new int[] { c, c, c };
    }

    private static void loadBackgroundColors()
    {
        backgroundGradient = AppConfig.getGradientColors("backgroundColor");
    }

}
