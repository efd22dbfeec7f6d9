// Stand-in for the app's real backend, which can't be had: a small multipart/form-data parser.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final byte[] HEADER_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    private Multipart() {
    }

    record Part(String name, String filename, String contentType, byte[] data) {
    }

    /** Splits the body on its boundary; each part keeps its name, file name, type and bytes. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        Http.failIf(boundary == null || boundary.isEmpty(), 400, "The multipart boundary is missing");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, HEADER_END, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + HEADER_END.length);
            Http.failIf(next < 0, 400, "Malformed multipart body");
            String name = null;
            String filename = null;
            String type = "application/octet-stream";
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = group(NAME, line);
                    filename = group(FILENAME, line);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            // The part's data ends with the CRLF that precedes the next delimiter.
            int dataStart = headerEnd + HEADER_END.length;
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            if (name != null) {
                parts.put(name, new Part(name, filename, type, data));
            }
            at = next;
        }
        return parts;
    }

    private static String group(Pattern pattern, String line) {
        Matcher m = pattern.matcher(line.substring(line.indexOf(':') + 1));
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
