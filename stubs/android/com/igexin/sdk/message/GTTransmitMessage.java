/*
 * Stand-in for the Getui push SDK (not served by any registry): a pass-through message.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String pkgName;
    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String pkgName, String taskId, String messageId, byte[] payload) {
        this.pkgName = pkgName;
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getAppid() { return pkgName; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public byte[] getPayload() { return payload; }

    public String getPkgName() { return pkgName; }

    /**
     * This stub always returns null here, unlike Getui, whose message carries the receiving client
     * id.
     */
    public String getClientId() { return null; }
}
