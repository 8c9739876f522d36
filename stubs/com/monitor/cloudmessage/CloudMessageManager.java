// Stands in for the monitoring SDK's cloud-command channel: the app registers its log provider and
// command handler; a command from the server ("log" with start/end, or "custom" with params) is
// handed to them and their result returned.
package com.monitor.cloudmessage;

import com.monitor.cloudmessage.handler.CommandHandler;
import com.monitor.cloudmessage.handler.LogFileProvider;
import com.monitor.cloudmessage.result.CommandResult;

import org.json.JSONObject;

public final class CloudMessageManager {
    private static volatile LogFileProvider sLogProvider;
    private static volatile CommandHandler sCommandHandler;

    private CloudMessageManager() {
    }

    public static void registerLogProvider(LogFileProvider provider) {
        sLogProvider = provider;
    }

    public static void registerCommandHandler(CommandHandler handler) {
        sCommandHandler = handler;
    }

    public static CommandResult dispatch(JSONObject command) {
        if ("log".equals(command.optString("type")) && sLogProvider != null) {
            sLogProvider.getLogFiles(command.optLong("start"), command.optLong("end"), command.optJSONObject("ext"));
            return sLogProvider.getResult();
        }
        if ("custom".equals(command.optString("type")) && sCommandHandler != null) {
            JSONObject params = command.optJSONObject("params");
            sCommandHandler.handle(params != null ? params : new JSONObject());
            return sCommandHandler.getResult();
        }
        return CommandResult.create(false, "no handler", null);
    }
}
