// Stands in for the monitoring SDK's handler of a custom cloud command.
package com.monitor.cloudmessage.handler;

import com.monitor.cloudmessage.result.CommandResult;

import org.json.JSONObject;

public interface CommandHandler {
    String handle(JSONObject params);

    CommandResult getResult();
}
