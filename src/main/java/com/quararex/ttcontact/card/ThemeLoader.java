package com.quararex.ttcontact.card;

import android.content.Context;
import android.graphics.Color;

import com.quararex.ttcontact.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a NativeTheme from the asset theme/&lt;id&gt;/style.css, the same style sheet the card's
 * HTML page (utils/ContactHtml) links: #portrait, #name, #signature, #work, .slot, .slot_key and
 * .slot_value give the positions (px = card units) and text styles.
 */
public final class ThemeLoader {
	private static final Pattern RULE = Pattern.compile("([#.\\w\\s,]+)\\{([^}]*)\\}");

	public static NativeTheme load(Context context, String themeId) {
		NativeTheme theme = new NativeTheme();
		String css;
		try {
			InputStream is = context.getAssets().open("theme/" + themeId + "/style.css");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			css = out.toString("UTF-8").replaceAll("(?s)/\\*.*?\\*/", "");
		} catch (IOException e) {
			AppLog.info("no theme " + themeId);
			return theme;
		}
		Matcher m = RULE.matcher(css);
		while (m.find()) {
			for (String selector : m.group(1).split(",")) {
				apply(theme, selector.trim(), m.group(2));
			}
		}
		return theme;
	}

	public static NativeTheme loadTheme(Context context, String key) {
		return load(context, key);
	}

	private static void apply(NativeTheme theme, String selector, String body) {
		ViewProp prop;
		if ("#portrait".equals(selector)) {
			prop = theme.portraitProp;
		} else if ("#name".equals(selector)) {
			prop = theme.nameProp;
		} else if ("#signature".equals(selector)) {
			prop = theme.signatureProp;
		} else if ("#work".equals(selector)) {
			prop = theme.workProp;
		} else if (selector.startsWith(".slot")) {
			prop = theme.slotProp;
		} else {
			return;
		}
		for (String decl : body.split(";")) {
			int colon = decl.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = decl.substring(0, colon).trim();
			String v = decl.substring(colon + 1).trim();
			if (".slot_key".equals(selector)) {
				name = "left".equals(name) ? "keyLeft" : "width".equals(name) ? "keyWidth" : name;
			} else if (".slot_value".equals(selector)) {
				name = "left".equals(name) ? "valueLeft" : "width".equals(name) ? "valueWidth"
						: "text-align".equals(name) ? "valueAlign" : name;
			}
			set(prop, name, v);
		}
	}

	private static void set(ViewProp prop, String name, String v) {
		TextProp text = prop instanceof TextProp ? (TextProp) prop : null;
		if ("font-size".equals(name) && text != null) {
			text.fontSize = number(v);
		} else if ("color".equals(name) && text != null) {
			text.fontColor = Color.parseColor(v);
		} else if ("line-height".equals(name) && text != null) {
			text.lineHeight = number(v);
		} else if ("text-align".equals(name) && text != null) {
			text.align = align(v);
		} else if ("valueAlign".equals(name)) {
			((SlotProp) prop).valueAlign = align(v);
		} else if ("transform".equals(name) && text != null) {
			text.rotate = number(v.replaceAll("[^-0-9.]", ""));
		} else if ("writing-mode".equals(name) && prop instanceof WorkProp) {
			((WorkProp) prop).orientation = v.startsWith("vertical") ? WorkProp.VERTICAL
					: WorkProp.HORIZONTAL;
		} else if ("text-shadow".equals(name) && text != null) {
			String[] parts = v.split("\\s+");
			TextProp.TextShadow shadow = new TextProp.TextShadow();
			shadow.shadowX = number(parts[0]);
			shadow.shadowY = number(parts[1]);
			shadow.shadowRadius = number(parts[2]);
			shadow.shadowColor = Color.parseColor(parts[3]);
			text.textShadow = shadow;
		} else {
			try {
				Field field = prop.getClass().getField(name);
				field.setFloat(prop, number(v));
			} catch (NoSuchFieldException e) {
				// a property the native card does not draw
			} catch (IllegalAccessException e) {
				AppLog.info(e);
			}
		}
	}

	private static int align(String v) {
		return "right".equals(v) ? 1 : "center".equals(v) ? 2 : 0;
	}

	private static float number(String v) {
		return Float.parseFloat(v.replace("px", "").trim());
	}
}
