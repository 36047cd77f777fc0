/*
 * Plans the file downloads for a message. startDownload(Message) picks the target directory and
 * file names from the media type, then passes each file to the five-argument startDownload with a
 * download id built from the message's unique id.
 */
package com.zenrevel.hncpro.presentation.utility;

import com.zenrevel.hncpro.data.models.Message;

import java.io.File;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Appended to a media directory to form its thumbnail subfolder.
     */
    public static String THUMB_DIRECTORY = File.separator + ".thumb";

    private int mLastProgress = 0;


    public void startDownload(Message message) {
        String mediaType = message.getMedia_type();


        String directory = Helper.Companion.getDirectoryPath(mediaType);

        String thumbDirectory = directory + THUMB_DIRECTORY;


        // Album: each entry in the semicolon-separated thumbnail list goes into a folder named
        // after the unique id, numbered from 1 in list order. For example, two entries are named 1
        // and 2 followed by each entry's extension, and all share one download id.
        if (StringUtils.equals(message.getMedia_type(), "album")) {

            String dir = directory + File.separator + message.getUniqueId();

            int count = 0;

            for (String thumbFile : message.getThumbnails().split(";")) {
                String ext = Helper.Companion.getExtension(thumbFile);

                count++;
                String fileName = String.valueOf(count) + ext;

                startDownload(String.valueOf(message.getUniqueId()), thumbFile, dir, fileName, false);
            }

        } else if (StringUtils.equals(message.getMedia_type(), "video")) {
            // Video: the content goes to the media directory. Its thumbnail goes to the thumbnail
            // subfolder with isThumb true, under a separate id built from getUniqueId() + 1 so it
            // is distinct from the video's own id.
            String content = message.getContent();
            String ext = Helper.Companion.getExtension(content);
            String fileName = message.getUniqueId() + ext;
            startDownload(String.valueOf(message.getUniqueId()), content, directory, fileName, false);

            String thumbExt = Helper.Companion.getExtension(message.getThumbnails());
            String thumbFileName = message.getUniqueId() + thumbExt;
            startDownload(String.valueOf(message.getUniqueId() + 1), message.getThumbnails(), thumbDirectory, thumbFileName, true);

        } else {
            // Any other type downloads only the content, named by the unique id plus its
            // extension.
            String content = message.getContent();
            String ext = Helper.Companion.getExtension(content);
            String fileName = message.getUniqueId() + ext;
            startDownload(String.valueOf(message.getUniqueId()), content, directory, fileName, false);
        }
    }

    public void startDownload(String downloadId, String url, String directory, String fileName, boolean isThumb) {


    }


    protected void onDownloadComplete(String downloadId, String path) {

    }

    protected void onDownloadProgressUpdate(String downloadId, int progress) {

    }

    protected void onDownloadError(String error) {

    }

}
