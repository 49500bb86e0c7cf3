/*
 * Describes one chat workgroup shown to the user. Identity rests on the jid alone: equals and
 * hashCode ignore every other field, so two instances with the same jid but different names are
 * equal. The jid, status visibility, banners and direct-download flag are fixed at build time.
 * Icon, name, online state, satisfaction dialog, unread count and out-of-schedule message can
 * still be changed by setters.
 */
package com.selvenor.systems.android.chat.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;
import java.util.Objects;

public class WorkGroup {

    private Drawable icon;
    private String name;
    private final boolean statusVisible;
    private boolean online;
    private final String workGroupJid;
    private final List<View> banners;
    private boolean withSatisfactionDialog;

    private final boolean downloadAttachmentsDirectly;

    /**
     * Null until the builder or setUnreadNotifications sets a value.
     */
    private Integer unreadNotifications;

    private String outOfScheduleMessage;

    /**
     * Reached only through Builder.build. The arguments are positional, so the order in build must
     * match this parameter list.
     */
    private WorkGroup(Drawable icon, String name, String workGroupName, boolean withSatisfactionDialog, List<View> banners, boolean statusVisible, boolean online, boolean downloadAttachmentsDirectly, Integer unreadNotifications) {
        this.icon = icon;
        this.name = name;
        this.statusVisible = statusVisible;
        this.workGroupJid = workGroupName;
        this.withSatisfactionDialog = withSatisfactionDialog;
        this.banners = banners;
        this.online = online;
        this.downloadAttachmentsDirectly = downloadAttachmentsDirectly;
        this.unreadNotifications = unreadNotifications;
    }

    public static WorkGroup.Builder builder() {
        return new WorkGroup.Builder();
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public boolean isOnline() {
        return online;
    }

    public String getWorkGroupJid() {
        return workGroupJid;
    }

    public boolean isWithSatisfactionDialog() {
        return withSatisfactionDialog;
    }

    public boolean isDownloadAttachmentsDirectly() {
        return downloadAttachmentsDirectly;
    }

    /**
     * Derived from the message alone: setting a message turns this on, and setting null turns it
     * off. The builder never sets a message, so a new workgroup is not out of schedule.
     */
    public boolean isOutOfSchedule() {
        return outOfScheduleMessage != null;
    }

    public List<View> getBanners() {
        return banners;
    }

    public String getOutOfScheduleMessage() {
        return outOfScheduleMessage;
    }

    public Integer getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setWithSatisfactionDialog(boolean withSatisfactionDialog) {
        this.withSatisfactionDialog = withSatisfactionDialog;
    }

    public void setOutOfScheduleMessage(String outOfScheduleMessage) {
        this.outOfScheduleMessage = outOfScheduleMessage;
    }

    public void setUnreadNotifications(Integer unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkGroup workGroup = (WorkGroup) o;

        // Needs a non-null jid on this instance; a workgroup built without setWorkGroupJid throws
        // NullPointerException here.
        return workGroupJid.equals(workGroup.workGroupJid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the jid, so equal workgroups land in the same hash
        // bucket; Objects.hash accepts a null jid.
        return Objects.hash(workGroupJid);
    }

    static public final class Builder {

        private Drawable icon;
        private String name;
        /**
         * Status visibility, the satisfaction dialog and direct attachment downloads default to
         * true; online defaults to false.
         */
        private boolean statusVisible = true;
        private boolean online;
        private String workGroupJid;
        private boolean withSatisfactionDialog = true;

        private boolean downloadAttachmentsDirectly = true;
        private Integer unreadNotifications;

        private List<View> banners;

        public WorkGroup.Builder setIconDrawable(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public WorkGroup.Builder setName(String name) {
            this.name = name;
            return this;
        }

        public WorkGroup.Builder setStatusVisible(boolean statusVisible) {
            this.statusVisible = statusVisible;
            return this;
        }

        public WorkGroup.Builder setOnline(boolean online) {
            this.online = online;
            return this;
        }

        public WorkGroup.Builder setWorkGroupJid(String workGroupName) {
            this.workGroupJid = workGroupName;
            return this;
        }

        public WorkGroup.Builder setWithSatisfactionDialog(boolean withSatisfactionDialog) {
            this.withSatisfactionDialog = withSatisfactionDialog;
            return this;
        }

        public WorkGroup.Builder setDownloadAttachmentsDirectly(boolean downloadAttachmentsDirectly) {
            this.downloadAttachmentsDirectly = downloadAttachmentsDirectly;
            return this;
        }

        public WorkGroup.Builder setBanners(List<View> banners) {
            this.banners = banners;
            return this;
        }

        public WorkGroup.Builder setUnreadNotifications(Integer unreadNotifications) {
            this.unreadNotifications = unreadNotifications;
            return this;
        }

        /**
         * Each call creates a new WorkGroup from the current builder values, so one builder can
         * produce several workgroups. The banners list is passed by reference, not copied.
         */
        public WorkGroup build() {
            return new WorkGroup(icon, name, workGroupJid, withSatisfactionDialog, banners, statusVisible, online, downloadAttachmentsDirectly, unreadNotifications);
        }
    }
}
