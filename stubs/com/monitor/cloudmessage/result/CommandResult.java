// Stands in for the monitoring SDK's cloud-command result: success, message and extra data.
package com.monitor.cloudmessage.result;

import org.json.JSONObject;

public final class CommandResult {
    public final boolean success;
    public final String message;
    public final JSONObject data;

    private CommandResult(boolean success, String message, JSONObject data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static CommandResult create(boolean success, String message, JSONObject data) {
        return new CommandResult(success, message, data);
    }
}
