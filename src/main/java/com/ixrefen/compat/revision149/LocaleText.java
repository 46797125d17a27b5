package com.ixrefen.compat.revision149;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class LocaleText {
	private record Row(String key, String en, String tr, boolean concat) {
	}

	private record Template(Row row, Pattern pattern) {
	}

	private static final Map<String, Row> KEYS = new HashMap<>();
	private static final Map<String, Row> EXACT = new HashMap<>();
	private static final List<Template> TEMPLATES = new ArrayList<>();
	private static Language cachedLanguage;
	private static final Map<String, String> RESOLVED = new LinkedHashMap<>();

	static {
		try (InputStream input = LocaleText.class.getResourceAsStream("/afterfall_locale149.json")) {
			if (input == null) {
				throw new IOException("Missing Afterfall translation catalog");
			}

			JsonArray rows = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonArray();
			for (JsonElement element : rows) {
				JsonObject object = element.getAsJsonObject();
				Row row = new Row(
						object.get("key").getAsString(),
						object.get("en").getAsString(),
						object.get("tr").getAsString(),
						object.get("concat").getAsBoolean()
				);
				KEYS.put(row.key, row);

				if (!row.concat) {
					EXACT.putIfAbsent(row.en, row);
					EXACT.putIfAbsent(row.tr, row);
					continue;
				}

				// In concatenated rows, \u0001 marks an argument slot.
				for (String pattern : new String[]{row.en, row.tr}) {
					String[] parts = pattern.split("\u0001", -1);
					StringBuilder regex = new StringBuilder("\\A");
					for (int index = 0; index < parts.length; index++) {
						if (index > 0) {
							regex.append("(.*?)");
						}
						regex.append(Pattern.quote(parts[index]));
					}
					regex.append("\\z");
					TEMPLATES.add(new Template(row, Pattern.compile(regex.toString(), Pattern.DOTALL)));
				}
			}

			TEMPLATES.sort(Comparator.comparingInt((Template template) -> template.row.en.replace("\u0001", "").length()).reversed());
		} catch (IOException exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

	private LocaleText() {
	}

	private static String english(Row row) {
		return row.concat ? row.en.replace("%", "%%").replace("\u0001", "%s") : row.en;
	}

	public static String text(String key) {
		Row row = KEYS.get(key);
		return row == null ? key : Language.m_128107_().m_118919_(key, english(row));
	}

	public static String format(String key, Object... args) {
		return String.format(Locale.ROOT, text(key), args);
	}

	public static synchronized String resolve(String value) {
		if (value == null) {
			return null;
		}

		Language current = Language.m_128107_();
		if (current != cachedLanguage) {
			cachedLanguage = current;
			RESOLVED.clear();
		}

		String cached = RESOLVED.get(value);
		if (cached != null) {
			return cached;
		}

		Row exact = EXACT.get(value);
		if (exact != null) {
			return text(exact.key);
		}

		String result = value;
		for (Template template : TEMPLATES) {
			Matcher matcher = template.pattern.matcher(value);
			if (matcher.matches()) {
				Object[] args = new Object[matcher.groupCount()];
				for (int index = 0; index < args.length; index++) {
					args[index] = matcher.group(index + 1);
				}
				result = format(template.row.key, args);
				break;
			}
		}

		if (RESOLVED.size() >= 512) {
			RESOLVED.clear();
		}
		RESOLVED.put(value, result);
		return result;
	}

	public static MutableComponent component(String value) {
		return component(value, 0);
	}

	private static MutableComponent component(String value, int depth) {
		if (value == null) {
			return Component.m_237119_();
		}

		Row exact = EXACT.get(value);
		if (exact != null) {
			return Component.m_264568_(exact.key, english(exact));
		}

		if (depth < 4) {
			for (Template template : TEMPLATES) {
				Matcher matcher = template.pattern.matcher(value);
				if (matcher.matches()) {
					// These templates carry arguments that are themselves translatable.
					boolean nested = template.row.en.startsWith("DISCOVERED OUTPOSTS")
							|| template.row.en.contains(" outpost: ")
							|| template.row.en.startsWith("Profession: ")
							|| template.row.en.startsWith("[Caravan] ")
							|| template.row.en.contains(" level ");
					Object[] args = new Object[matcher.groupCount()];
					for (int index = 0; index < args.length; index++) {
						args[index] = nested ? component(matcher.group(index + 1), depth + 1) : Component.m_237113_(matcher.group(index + 1));
					}
					return Component.m_264642_(template.row.key, english(template.row), args);
				}
			}
		}

		if (depth < 4 && value.contains("\n\n")) {
			MutableComponent output = Component.m_237119_();
			String[] parts = value.split("\n\n", -1);
			for (int index = 0; index < parts.length; index++) {
				if (index > 0) {
					output.m_130946_("\n\n");
				}
				output.m_7220_(component(parts[index], depth + 1));
			}
			return output;
		}

		return Component.m_237113_(value);
	}

	public static String json(String value) {
		return Component.Serializer.m_130703_(component(value));
	}
}
