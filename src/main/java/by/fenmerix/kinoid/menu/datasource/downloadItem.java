package by.fenmerix.kinoid.menu.datasource;

import java.io.Serializable;

/**
 * A download record that is kept by serialization. The fixed serialVersionUID keeps stored items
 * readable across compatible field changes.
 */
public class downloadItem implements Serializable {

    private static final long serialVersionUID = -5091036693079515477L;

    public int status;
    public long total, downloaded;
    public int id;

    /**
     * filename is resolved against the download directory in DownloadsActivity.openDownloadedFile.
     */
    public String fileUrl, titleTask, filename, posterUrl;
    public boolean isTorrent;

    public downloadItem(String fileUrl, String titleTask, String filename,
                        String posterUrl, int id, int status, long total, long downloaded, boolean isTorrent) {
        this.fileUrl = fileUrl;
        this.titleTask = titleTask;
        this.filename = filename;
        this.posterUrl = posterUrl;
        this.status = status;
        this.total = total;
        this.downloaded = downloaded;
        this.id = id;
        this.isTorrent = isTorrent;
    }
}
