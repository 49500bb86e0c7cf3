/*
 * Turns a RoomMessageHistory into a HistoryMessage. It marks whether the local user sent the
 * message, links a cached attachment file when one exists and parses the timestamp. It returns
 * null when the date cannot be parsed.
 */
package com.selvenor.systems.android.chat.repository;

import com.selvenor.systems.android.chat.smack.model.RoomMessageHistory;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HistoryMessageMapper {

    private static final Logger LOG = Logger.getLogger(HistoryMessageMapper.class);

    public static HistoryMessage toHistoryMessage(final RoomMessageHistory roomMessageHistory, String fromJid, File cacheDir) {
        HistoryMessage.Builder historyMessage = HistoryMessage.builder();
        historyMessage.setFrom(roomMessageHistory.getFrom());

        // fromJid must be non-null; equals compares the whole string, so any difference in form
        // gives false.
        historyMessage.setUserSender(fromJid.equals(roomMessageHistory.getFrom()));
        if (roomMessageHistory.isFileAttachment()) {
            historyMessage.setGetUrl(roomMessageHistory.getFileUrlLocation());
            historyMessage.setFileName(roomMessageHistory.getFileUrlName());
            // listFiles returns null when cacheDir is not a directory or cannot be read, and the
            // null check below covers that case.
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Any name containing the attachment name matches, so a cached "x_report.pdf"
                    // matches "report.pdf". With several matches the first in listing order is
                    // used, and File gives no guaranteed order.
                    return name.contains(roomMessageHistory.getFileUrlName());
                }
            });
            if (files != null && files.length > 0) {
                historyMessage.setFileAttached(files[0]);
            }
        }
        historyMessage.setRead(roomMessageHistory.isRead());
        historyMessage.setTextContent(roomMessageHistory.getTextContent());
        // ISO-8601 UTC timestamps are turned into the pattern below before parsing
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        if (roomMessageHistory.getDate() != null && !roomMessageHistory.getDate().isEmpty()) {
            // The 'T' separator becomes a space and a trailing 'Z' becomes "+0000", so the Z
            // pattern letter reads an explicit UTC offset.
            String dateFormat = roomMessageHistory.getDate().replace("T", " ").replace("Z", "+0000");
            try {
                historyMessage.setDate(simpleDateFormat.parse(dateFormat));
            } catch (ParseException e) {
                LOG.error("problem parsing date", e);
                // A parse failure drops the whole message by returning null, so callers must skip
                // null results. A missing or empty date instead leaves the date null and still
                // returns a message.
                return null;
            }
        }
        return historyMessage.build();
    }
}
