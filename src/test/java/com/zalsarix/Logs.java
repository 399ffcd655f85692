package com.zalsarix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What the mod logs to System.err (through slf4j-simple) during a run. */
final class Logs {

    interface Run {
        void run() throws Exception;
    }

    static String of(Run run) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
            err.print(log);
        }
        return log.toString();
    }
}
