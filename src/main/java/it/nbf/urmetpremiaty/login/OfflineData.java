package it.nbf.urmetpremiaty.login;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of the "offline_data" file, kept in file order; serialize joins them with "\n".
 */
public class OfflineData {

    private final List<String> lines = new ArrayList<>();

    public OfflineData() {
    }

    public void addLine(String line) {
        lines.add(line == null ? "" : line);
    }

    public List<String> getLines() {
        return lines;
    }

    public String serialize() {
        return String.join("\n", lines);
    }
}
