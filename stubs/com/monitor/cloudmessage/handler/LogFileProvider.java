// Stands in for the monitoring SDK's source of log files for a cloud "upload logs" command.
package com.monitor.cloudmessage.handler;

import com.monitor.cloudmessage.result.CommandResult;

import org.json.JSONObject;

import java.util.List;

public interface LogFileProvider {
    List<String> getLogFiles(long start, long end, JSONObject extjson);

    CommandResult getResult();
}
