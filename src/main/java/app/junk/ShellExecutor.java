/*
 * Runs shell commands in one sh process, or su when root is requested. Each non-null command is
 * written as a line to the process's standard input, followed by exit, and the code then waits for
 * the exit code. executeSingle wraps one command with output capture turned on. Results come back
 * as a CommandResult whose exitCode stays -1 when there are no commands or an exception occurs
 * before waitFor returns.
 */
package app.junk;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 描述：调用shell代码用的
 */
public class ShellExecutor {

    /**
     * result of command
     */
    public static class CommandResult {

        /**
         * result of command
         * 0 means normal, otherwise means error, same to the exit value of command
         */
        public int exitCode = -1;
        /**
         * successful information
         */
        public String output = null;
        /**
         * error information
         */
        public String errorOutput = null;


        /**
         * Holds the exit code and the captured standard output and error text. Both strings are
         * null when capture was off or the run failed before capture began.
         */
        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }

    }

    public static CommandResult executeSingle(String command, boolean isRoot) {
        CommandResult ret = execute(new String[]{command}, isRoot, true);
        return ret;
    }

    public static CommandResult execute(String[] commands, boolean isRoot, boolean needResultMsg) {
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        int result = -1;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    // getBytes uses the platform default charset, and the newline ends each
                    // command line for the shell.
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            os.writeBytes("exit\n");
            os.flush();
            // get command result; it is read before waitFor, since a shell whose output fills the
            // pipe waits for a reader and would never exit
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                // readLine strips line breaks and lines are appended without separators, so "a"
                // and "b" on two lines come back as "ab". Standard output is read to its end
                // before standard error is read.
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
            result = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed in every case, after its streams are closed.
            if (process != null) {
                process.destroy();
            }
        }
        CommandResult commandResult = new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
        return commandResult;
    }
}
