/*
 * Static helpers for zip archives on Android: reading one entry's bytes, listing entry names under
 * a prefix, packing files into a new archive and unpacking an archive into a folder. The two
 * readers open a ZipFile, close it in finally and return null on IOException. zip and unzip stream
 * through ZipOutputStream and ZipInputStream and pass failures to the caller. Calls share nothing
 * but the log tag and the copy buffer size.
 */
package jalrorel.ziplib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@SuppressWarnings({"Convert2Diamond", "WeakerAccess"})
public class Zipper
{
    static String TAG = "unity";
    // Chunk size for the copy loops in zip and unzip and for their buffered streams;
    // ReadFileFromArchive uses its own 8192-byte buffer instead.
    static int BUFFER_SIZE = 512;

    public static byte[] ReadFileFromArchive(String path, String file)
    {

        try
        {
            byte[] bytes = null;
            Log.d(TAG, "loading zip");
            File zipFileObj = new File(path);
            ZipFile zp = new ZipFile(zipFileObj);
            // Closing the ZipFile also closes the entry stream it gave.
            try
            {
                Log.d(TAG, "loading zip entry");
                Log.d(TAG, "unity file name : " + file);
                // One leading slash is dropped, so "/data/a.bin" looks up entry "data/a.bin", and
                // an empty name stays empty. A null file throws NullPointerException, which the
                // IOException handler does not catch.
                String fileName = file.isEmpty() || !file.startsWith("/") ? file : file.substring(1);
                ZipEntry ze = zp.getEntry(fileName);
                if (ze != null)
                {
                    InputStream stream = zp.getInputStream(ze);
                    if (stream != null)
                        bytes = StreamToByteArray(stream);
                    else
                        Log.e(TAG, "ZipLib stream is null");
                }
                else
                    Log.e(TAG, "ZipLib entry is null");
                // bytes is still null when the entry or its stream is missing, so callers get null
                // both for that and for an I/O failure.
                return bytes;
            }
            finally
            {
                zp.close();
            }
        }
        catch (IOException ie)
        {
            Log.e(TAG, "ReadFileFromArchive Exception", ie);
            return null;
        }
    }

    // folderEntry is matched as a plain prefix, so "img" also matches "imgs/x.png". Directory
    // entries are excluded. Returns an empty array when nothing matches and null on IOException.
    public static String[] GetFilesListFromDirectory(String path, String folderEntry)
    {

        String[] list = null;
        File zipFileObj = new File(path);

        try {

            ZipFile zf = new ZipFile(zipFileObj);
            try
            {
                Enumeration<? extends ZipEntry> entries;
                List<String> target = new ArrayList<String>();
                entries = zf.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry ze = entries.nextElement();
                    if(!ze.isDirectory())
                    {
                        String fName = ze.getName();
                        if (fName.startsWith(folderEntry))
                            target.add(fName);
                    }
                }
                list = new String[target.size()];
                list = target.toArray(list);
            }
            finally
            {
                zf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Reads until end of stream and returns every byte read; the stream is left open, so the
    // caller or the stream's owner must close it.
    private static byte[] StreamToByteArray(InputStream in) throws IOException
    {
        byte[] buf = new byte[8192];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count;
        while ((count = in.read(buf)) != -1)
        {
            baos.write(buf, 0, count);
        }
        return baos.toByteArray();
    }

    public static void zip(String _zipFile, String[] _files) throws IOException
    {
        ZipOutputStream zipStream = null;
        FileInputStream         streamIn = null;
        BufferedInputStream     bufferInputStream = null;

        try
        {
            zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(_zipFile)));
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < _files.length; i++)
            {
                streamIn = new FileInputStream(_files[i]);
                bufferInputStream = new BufferedInputStream(streamIn, BUFFER_SIZE);
                // Only the part after the last "/" becomes the entry name, so "/sdcard/a/x.txt" is
                // stored as "x.txt". Two inputs with the same file name make putNextEntry throw
                // ZipException for a duplicate entry.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                zipStream.putNextEntry(entry);
                int count;
                while ((count = bufferInputStream.read(data, 0, BUFFER_SIZE)) != -1) zipStream.write(data, 0, count);
                // Nulling the field after this close keeps finally from closing it twice; if a
                // read throws, finally closes the current input.
                bufferInputStream.close();
                bufferInputStream = null;
            }

            // A normal close writes the archive's central directory. Nulling the field stops
            // finally from closing again, while on failure finally closes the partial archive.
            zipStream.close();
            zipStream = null;
        }
        finally{
            if(zipStream != null)
                zipStream.close();
            if(bufferInputStream != null)
                bufferInputStream.close();
        }
    }

    // Every exception, including IOException, is logged and thrown on to the caller.
    public static void unzip(String _zipFile, String _targetLocation)throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];

        try
        {
            //create target location folder if not exist
            if (!_targetLocation.endsWith("/")) _targetLocation += "/";

            File f = new File(_targetLocation);

            // The result of mkdirs is ignored; if the folder cannot be made, the failure shows up
            // later as an exception when an entry file is opened.
            if (!f.isDirectory()) f.mkdirs();

            // entries must stay inside the target folder
            String canonicalTarget = f.getCanonicalPath() + File.separator;

            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile), BUFFER_SIZE));

            try
            {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null)
                {
                    //create dir if required while unzipping
                    String path = _targetLocation + ze.getName();
                    File unzipFile = new File(path);

                    // For target "/data/out/", entry "../x.txt" resolves to "/data/x.txt", which
                    // lacks the prefix and is skipped without a log. The added separator keeps a
                    // sibling such as "/data/outside" from matching.
                    if (!unzipFile.getCanonicalPath().startsWith(canonicalTarget))
                        continue;

                    if (ze.isDirectory())
                    {
                        if(!unzipFile.isDirectory())
                            unzipFile.mkdirs();
                    }
                    else
                    {
                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        // Needed for file entries whose folder has no directory entry of its own,
                        // or whose directory entry comes later in the archive.
                        if ((null != parentDir) && (!parentDir.isDirectory()))
                        {
                            parentDir.mkdirs();
                        }

                        // Append is false, so an existing file at that path is overwritten.
                        BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(unzipFile, false), BUFFER_SIZE);

                        try
                        {

                            int size;
                            while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) fout.write(buffer, 0, size);

                            // Only file entries are closed here; for directory entries
                            // getNextEntry closes the previous entry itself.
                            zin.closeEntry();
                        }
                        finally
                        {
                            // Flush and close run even when a read or write throws, and the
                            // exception then reaches the outer handler.
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            }
            finally
            {
                zin.close();
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Unzip exception", ex);
            throw ex;
        }
    }
}
