// Stand-in for Minecraft's MutableComponent: plain, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.*;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;
    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return format;
        Matcher m = ARG.matcher(format);
        StringBuffer sb = new StringBuffer();
        int next = 0;
        while (m.find()) {
            String rep = "%";
            if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives an empty string here; Minecraft shows the raw
                // format string instead.
                rep = i < args.length ? args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]) : "";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(Style style) { return setStyle(style); }
    public MutableComponent withStyle(ChatFormatting format) {
        // Only colours change the style here; Minecraft also applies bold, italic and the other
        // formats.
        return setStyle(format == ChatFormatting.RESET ? Style.EMPTY : format.getColor() != null ? style.withColor(format) : style);
    }
}
