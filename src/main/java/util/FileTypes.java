package util;

import java.util.Locale;

/**
 * File kinds by name extension, for the media server's browse listing: pictures and documents are
 * shown or linked directly, like video and audio; anything else (folders) is browsed.
 */
public final class FileTypes {
    /**
     * This list also holds the picture extensions; all of them are checked by isDocument.
     */
    private static final String[] DOCUMENT = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif",
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
    private static final String[] VIDEO = {"mp4", "m4v", "mkv", "webm", "3gp", "avi", "mov", "ts", "m3u8", "flv", "wmv"};
    private static final String[] AUDIO = {"mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "amr", "mid", "opus", "wma"};

    private FileTypes() {
    }

    public static boolean isDocument(String path) {
        return hasExtension(path, DOCUMENT);
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, VIDEO);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name. For example, "a.b/c" has no
        // extension and gives false.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        // Matching ignores case, so "PHOTO.JPG" matches. Locale.ROOT keeps lowercasing the same in
        // every locale. A trailing dot gives an empty extension, which matches nothing.
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
