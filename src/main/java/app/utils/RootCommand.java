/*
 * Runs shell commands by starting an su or sh process, writing each command as a line to its
 * standard input, then sending exit. Output is optionally collected from stdout and stderr before
 * the exit code is awaited. runCommand wraps a single command for runCommands, and both return a
 * CommandResult holding the code and the captured text.
 */
package app.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootCommand {

    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommands(new String[] { command }, isRoot, true);
    }

    public static CommandResult runCommands(String[] commands, boolean isRoot, boolean needsResultString) {
        if (commands == null || commands.length == 0) {
            // Null or empty input returns exit code -1 with null outputs, and no process is
            // started.
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder successString = null;
        StringBuilder errorString = null;
        // Stays -1 if starting the process, writing to it or waiting for it throws.
        int result = -1;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, and each other command is ended with a newline so the
                // shell runs it as its own line.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Ending the shell after the last command lets the readers below reach end of stream
            // and lets waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            if (needsResultString) {
                successString = new StringBuilder();
                errorString = new StringBuilder();
                successReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                errorReader = new BufferedReader(
                        new InputStreamReader(process.getErrorStream()));
                String s;
                // Stdout is read fully before stderr, and lines are joined without separators, so
                // lines a and b become ab.
                while ((s = successReader.readLine()) != null) {
                    successString.append(s);
                }
                while ((s = errorReader.readLine()) != null) {
                    errorString.append(s);
                }
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(process != null) {
                process.destroy();
            }
        }
        // Outputs are null when needsResultString is false, and empty strings when it is true but
        // nothing was printed.
        return new CommandResult(result,
                successString == null ? null : successString.toString(),
                errorString == null ? null : errorString.toString());
    }

    public static class CommandResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int i, String output, String errorOutput) {
            this.exitCode = i;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

}
