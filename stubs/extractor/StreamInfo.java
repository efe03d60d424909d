// Stand-in for the video-page extractor library, which no registry here serves: it fetches a page
// over HTTP and reads its <title> as the video's name and each <source src label> as one stream.
package extractor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamInfo {
    public static class Stream {
        public String label;
        public String url;
    }

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern SOURCE = Pattern.compile("<source\\b([^>]*)>");

    private String name;
    private final List<Stream> streams = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    public static StreamInfo getInfo(String url) throws IOException {
        URL page = new URL(url);
        String html;
        try (InputStream in = page.openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        StreamInfo info = new StreamInfo();
        Matcher title = TITLE.matcher(html);
        info.name = title.find() ? title.group(1).trim() : url;
        for (Matcher source = SOURCE.matcher(html); source.find(); ) {
            Stream stream = new Stream();
            stream.label = attribute(source.group(1), "label");
            stream.url = new URL(page, attribute(source.group(1), "src")).toString();
            info.streams.add(stream);
        }
        if (info.streams.isEmpty()) {
            throw new IOException("No stream found at " + url);
        }
        return info;
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : "";
    }
}
