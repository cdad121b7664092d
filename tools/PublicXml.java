// Build step: pins the committed R.java's ids on the resources that res/ defines.
// Writes values/public.xml (one <public> per R field whose resource exists) and values/gen_ids.xml
// (an <item> for each id that a res file creates with @+type/name and no values file declares).
// Usage: java tools/PublicXml.java R.java resDir
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class PublicXml {
    /**
     * Reads args[0] as R.java and args[1] as the res directory; fills defined with "type/field"
     * keys from res, writes gen_ids.xml, then pins only those R fields whose key is in defined.
     */
    public static void main(String[] args) throws IOException {
        Path res = Paths.get(args[1]);
        Map<String, String> defined = new HashMap<>(); // "type/field" -> resource name
        Set<String> created = new TreeSet<>();          // "type/name" from @+type/name
        // Groups: 1 the tag, 2 attributes before name, 4 those after, 3 the double-quoted name;
        // the tag must be followed by whitespace.
        Pattern valueTag = Pattern.compile("<([\\w-]+)\\s([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern itemType = Pattern.compile("\\btype=\"(\\w+)\"");
        Pattern plusId = Pattern.compile("@\\+(id\\w*)/(\\w+)");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            // The qualifier is dropped at the first dash, so "values-zh" counts as "values" and
            // "drawable-hdpi" as "drawable".
            String type = dir.split("-")[0];
            String file = f.getFileName().toString();
            // Non-XML files such as images get empty text, so they add only their file entry and
            // no @+ ids.
            String text = file.endsWith(".xml") ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : "";
            if (type.equals("values")) {
                Matcher m = valueTag.matcher(text);
                while (m.find()) {
                    String tag = m.group(1), name = m.group(3);
                    // Tags like string-array and integer-array all map to the R class "array".
                    String t = tag.endsWith("array") ? "array" : tag;
                    if (tag.equals("item")) {
                        // An item's type may stand before or after its name; an item without one
                        // is skipped.
                        Matcher it = itemType.matcher(m.group(2) + m.group(4));
                        if (!it.find()) continue;
                        t = it.group(1);
                    }
                    if (tag.equals("declare-styleable") || tag.equals("public")) continue;
                    // R fields use underscores, so "Theme.App" keys as "style/Theme_App" but is
                    // written back as "Theme.App".
                    defined.put(t + "/" + name.replace('.', '_'), name);
                }
            } else {
                // The name stops at the first dot: "icon.9.png" gives "icon".
                String name = file.substring(0, file.indexOf('.'));
                defined.put(type + "/" + name, name);
            }
            // Runs over values files too; group 1 also takes longer type names that start with
            // "id".
            Matcher m = plusId.matcher(text);
            while (m.find()) created.add(m.group(1) + "/" + m.group(2));
        }
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String c : created) {
            // Skipping declared ids avoids a duplicate definition; the TreeSet keeps the items
            // sorted.
            if (defined.containsKey(c)) continue;
            String[] tn = c.split("/");
            ids.append("  <item type=\"").append(tn[0]).append("\" name=\"").append(tn[1]).append("\"/>\n");
            // Registering the generated id lets the R pass below pin it as well.
            defined.put(c, tn[1]);
        }
        Files.write(res.resolve("values/gen_ids.xml"), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        // Holds the last class header seen; a field before any header keys as "null/..." and never
        // matches.
        String type = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = field.matcher(line);
            if (f.find() && defined.containsKey(type + "/" + f.group(1))) {
                pub.append("  <public type=\"").append(type).append("\" name=\"")
                   .append(defined.get(type + "/" + f.group(1))).append("\" id=\"").append(f.group(2)).append("\"/>\n");
            }
        }
        Files.write(res.resolve("values/public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }
}
