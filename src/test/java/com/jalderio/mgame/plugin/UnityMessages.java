package com.jalderio.mgame.plugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: records what the Unity stand-in prints for UnitySendMessage while it is open.
 */
public class UnityMessages implements AutoCloseable {

    private final PrintStream original = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    public UnityMessages() {
        // Autoflush puts each println into the buffer at once, so sent() sees lines printed just
        // before it.
        System.setOut(new PrintStream(captured, true));
    }

    /** Every "UnitySendMessage GameEnter.method(arg)" line sent so far, joined by newlines. */
    public String sent() {
        StringBuilder sb = new StringBuilder();
        for (String line : captured.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                sb.append(line.substring("UnitySendMessage ".length())).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    public void close() {
        System.setOut(original);
        // Replays the captured text to the restored stream so nothing printed is lost; the buffer
        // stays readable after close.
        System.out.print(captured.toString());
    }
}
