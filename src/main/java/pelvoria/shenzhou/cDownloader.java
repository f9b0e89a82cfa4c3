/*
 * Runs one background thread that either downloads a client APK and hands it to the system
 * installer, or applies an incremental resource update on the SD card, with all progress held in
 * public static fields. startDownload picks the mode from the server URL, resets that state and
 * starts the thread; run then dispatches on state until finished is set. A resource update
 * downloads a list of "name md5" lines to fileName.tmp and marks it with a .tmp2 file. It compares
 * that list with local records to fill remoteMap, fetches each entry relative to the list's
 * directory, checks its MD5 and appends finished entries to a .tmp3 log. On success the list takes
 * its final name and the marker and log are deleted; failures go through activity exit calls that
 * set state to -1 and finished to true.
 */
package pelvoria.shenzhou;

import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * 资源下载器
 *
 */
public class cDownloader extends Thread{
    /**
     * Lowercase hex alphabet used by md5Hex, indexed by a 4-bit nibble value 0 to 15.
     */
    static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * The three DT_ values are the values of state that run dispatches on; state -1 is set
     * together with finished to end the thread.
     */
    public static final int DT_UPDATE = 0x0;
    public static final int DT_DOWNLOAD = 0x1;
    public static final int DT_CHECK = 0x2;
    public static String targetUrl; //url全路径
    public static String baseUrl;
    public static boolean finished; //是否下载完成
    public static int state;   //0 更新 1 下载 2 校验
    public static long totalBytes; //文件大小
    public static long downloadedBytes;
    public static byte[] buffer;
    public static String fileName; //从URL提取的文件名
    /**
     * Last asset path passed to copyAsset, kept for inspection after a failed copy.
     */
    public static String assetPath; //asset文件在asset的路径
    public static String currentName;
    /**
     * Entry name to MD5 from local version records; loadTempList reads it and then clears it.
     */
    public static Hashtable localMap = new Hashtable<>();//当前本地已存在的数据
    /**
     * Entries whose MD5 differs from or is absent in the local records; applyUpdates downloads
     * exactly these and downloadFile checks against them.
     */
    public static Hashtable remoteMap = new Hashtable<>();//需要下载的数据
    /**
     * Entries downloaded since the last saveProgress call, which writes them to the .tmp3 log and
     * clears the map.
     */
    public static Hashtable doneMap = new Hashtable<>();//当前已经下载的数据
    public static int totalCount;//一共需要下载多少个文件
    public static int successCount;//下载成功的个数
    /**
     * When true, run copies bundled assets to the SD card before its next dispatch; copyAssetsToSd
     * clears it.
     */
    public static boolean checkPending;
    /**
     * Consecutive failed attempts for the current entry in applyUpdates, reset to 0 after a
     * success or a give-up.
     */
    public static int retryCount;
    public static int resultCode; //下载结果
    /**
     * Total attempts per file, counting the first: one failure plus two retries, then the update
     * gives up.
     */
    private static final int MAX_RETRY_TIMES = 3;//最大下载次数
    /**
     * 1 when the APK file could not be created, 2 when the APK download failed without an earlier
     * ioError.
     */
    public static int ioError;
    /**
     * Set by downloadUrl: 0 success, 1 bad URL, 2 or 3 open failure, 4 connect failure, 5 HTTP
     * status of 400 or more, 6 no input stream, 7 output file not opened, 8 write, 9 or 10 close,
     * 11 read failure; downloadFile adds 12 for a missing file or MD5 mismatch.
     */
    public static int errorCode;
    /**
     * Set by downloadPatch and the list readers: 1 list file not created, 2 marker not created, 3
     * list download failed, 4 a record or list file could not be read.
     */
    public static int errorState; //下载异常时状态
    public static long lastSaveTime;//上次保存进度的时间
    public static long startTime;
    public static boolean downloading;
    /**
     * Once set, every later downloadUrl call rewrites the primary host to the backup host until
     * reset clears it.
     */
    public static boolean useBackupHost;
    public static String url;     //服务器下发的下载地址
    public static String version; //服务器下发的新版本号
    public static byte hasClient; //1 时收到地址后立即开始下载

    public static void setHasClient(byte b) {
        hasClient = b;
    }

    /**
     * 开始下载: 以 .apk 结尾的地址是新客户端, 其余是资源更新列表(列表所在目录即资源目录)
     */
    public static void startDownload() {
        reset(url.endsWith(".apk") ? DT_UPDATE : DT_DOWNLOAD);
        targetUrl = url;
        baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
        extractFileName();
        new cDownloader().start();
    }

    /**
     * Rebuilds the proxy only when the connection type has changed since the last check. When the
     * new default host is null the old proxy object stays, but downloadUrl checks proxyHost for
     * null and connects directly, so it is not used.
     */
    public static void refreshProxy() {
        int n = MWLibConnectManager.getConnectType(MIDlet.DEFAULT_ACTIVITY);
        if (n != connectType) {
            connectType = n;
            proxyHost = "10.0.0.172";
            proxyHost = android.net.Proxy.getDefaultHost();
            proxyPort = android.net.Proxy.getDefaultPort();
            if (proxyHost != null){
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            }
        }
    }

    /**
     * Clears counters, error codes, the three maps and the backup-host flag for a new run of mode
     * i. url, checkPending, retryCount, resultCode and failFlag are left as they are.
     */
    public static void reset(int i){
        state = i;
        finished = false;
        baseUrl=null;
        targetUrl = null;
        downloadedBytes = 0;
        totalBytes = 0;
        ioError = 0;
        errorCode = 0;
        successCount = 0;
        errorState = 0;
        doneMap.clear();
        remoteMap.clear();
        localMap.clear();
        downloading = false;
        currentName = null;
        MIDlet.s_reStartGame= false;
        // Creates the SD resource directory and any missing parents so later file creation under
        // it can succeed.
        String sdCardDir = MIDlet.getSDResPath();
        if (sdCardDir != null) {
            File sd = new File(sdCardDir);
            if (!sd.exists()) {
                sd.mkdirs();
            }
        }

        proxyHost = "10.0.0.172";
        connectType = MWLibConnectManager.getConnectType(MIDlet.DEFAULT_ACTIVITY);
        proxyHost = android.net.Proxy.getDefaultHost();
        proxyPort = android.net.Proxy.getDefaultPort();
        if (proxyHost != null) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        }
        useBackupHost = false;
    }

    /**
     * Hands the APK to the system package installer through a VIEW intent with a file URI and the
     * APK MIME type; does nothing when the file is absent.
     */
    public static void installApk(File apkfile) {
        if (!apkfile.exists())
            return;
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        MIDlet.DEFAULT_ACTIVITY.startActivity(i);
    }

    /**
     * Copies one asset to dest through the shared buffer, truncating any existing file because
     * FileOutputStream recreates it. The input stream is closed before the output, and the output
     * is still closed if closing the input throws.
     */
    public static void copyAsset(String src,File dest) throws IOException{
        assetPath = src;
        if(dest.exists()){
            dest.delete();
        }else{
            dest.createNewFile();
        }
        InputStream in = MIDlet.DEFAULT_ACTIVITY.getAssets().open(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);

            if(buffer==null){
                buffer = new byte[1024];
            }
            int len = -1;

            while((len = in.read(buffer))>0){
                if(out!=null){
                    out.write(buffer, 0, len);
                }
            }
        } finally {
            try {
                in.close();
            } finally {
                if(out!=null){
                    out.close();
                }
            }
        }
    }

    /**
     * True when every character is a digit; an empty string also returns true because the loop
     * never runs.
     */
    public static boolean isAllDigits(String str) {
        int len = str.length();
        while (--len >= 0) {
            if (!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads the new client into a fixed APK name under the SD resource path, then installs it
     * and destroys the activity. With no SD path the URL is handed to the activity's exit routine
     * instead.
     */
    public static void downloadApk() {
        ioError = 0;
        downloading = false;
        String sdCardDir = MIDlet.getSDResPath();
        if(sdCardDir==null){
            MIDlet.s_url = targetUrl;
            MIDlet.DEFAULT_ACTIVITY.exitForUrl2();
            markFinished();
            return;
        }else{
            File apkFile = new File(sdCardDir + "ShenZhou.apk");
            if (apkFile.exists()) {
                apkFile.delete();
            } else {
                try {
                    apkFile.createNewFile();
                } catch (IOException e){
                    ioError = 1;
                }
            }
            startTime = System.currentTimeMillis();
            downloading = true;
            cDownloader.downloadUrl(targetUrl, apkFile);
            downloading = false;
            // Both codes must be 0: errorCode covers the transfer and ioError the file creation.
            if (errorCode == 0 && ioError == 0){
                installApk(apkFile);
                MIDlet.DEFAULT_ACTIVITY.notifyDestroyed();
                state = -1;
                finished = true;
            }else{
                if (ioError == 0){
                    ioError = 2;
                }
                if (apkFile.exists()){
                    apkFile.delete();
                }
                MIDlet.s_url = targetUrl;
                MIDlet.DEFAULT_ACTIVITY.exitForUrl();
                state = -1;
                finished = true;
            }
        }
    }

    /**
     * 将asset目录里的数字目录和txt列表文件拷贝到指定目录下
     */
    public static void copyAssetsDir(File cacheDir) throws IOException {
        // Scans the asset root: names with a dot count only if they end in .txt, and the last such
        // name is kept as the list file. Dot-free all-digit names are taken as directories whose
        // files are copied one level deep into a matching directory under cacheDir; other names
        // are ignored.
        String txtFile = null;
        String srcs[] = MIDlet.DEFAULT_ACTIVITY.getAssets().list("");
        if(srcs!=null&&srcs.length>0){
            for(int i = 0;i<srcs.length;i++){
                String src = srcs[i];
                if(src.contains(".")){
                    if(src.endsWith(".txt")){
                        txtFile = src;
                    }
                }else if(isAllDigits(src)){
                    File destDir = new File(cacheDir,src);
                    if(!destDir.exists()){
                        destDir.mkdir();
                    }
                    String resNames[] = MIDlet.DEFAULT_ACTIVITY.getAssets().list(src);
                    if(resNames!=null){
                        for(int j = 0;j<resNames.length;j++){
                            String resName = resNames[j];
                            File destResFile = new File(destDir,resName);
                            String srcRes = src+"/"+resName;
                            copyAsset(srcRes,destResFile);
                        }
                    }
                }
            }
        }
        // The list file is copied only after every resource directory, so its presence on the card
        // follows the data it describes.
        if(txtFile!=null){
            File destList = new File(cacheDir,txtFile);
            copyAsset(txtFile,destList);
        }
    }

    /**
     * 下载文件
     * @param ename 文件名
     * @param f 下载到本地的文件
     */
    public static void downloadFile(String ename,File f){
        // Only the immediate parent is created, so an entry nested two new levels deep fails at
        // createNewFile, which just prints the exception.
        if(!f.getParentFile().exists()) {
            f.getParentFile().mkdir();
        }
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            f.delete();
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startTime = System.currentTimeMillis();
        downloading = true;
        currentName = ename;
        // ename must be a key of remoteMap; its MD5 is looked up below without a null check.
        cDownloader.downloadUrl(baseUrl + ename, f);
        // Verification runs only after a clean transfer; a missing file, an unreadable digest or a
        // hash unequal to the list's value all become errorCode 12.
        if(errorCode==0){
            if (!f.exists()) {
                errorCode = 12;
            } else {
                String str = md5Hex(f);
                if(str==null){
                    errorCode = 12;
                }else{
                    String md5 = (String) remoteMap.get(ename);
                    if(!md5.equals(str)){
                        errorCode = 12;
                    }
                }
            }
        }
        downloading = false;
    }

    /**
     * Returns the lowercase hex MD5 of the whole file, 32 characters, or null on any exception.
     * For a digest byte of -93 (0xA3), byte0 >>> 4 & 0xf gives 0xA and byte0 & 0xf gives 0x3, so
     * the pair "a3" is emitted. The mask is needed because the byte is sign-extended to int before
     * shifting.
     */
    public static String md5Hex(File dataFile) {
        String result = null;
        FileInputStream dis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new FileInputStream(dataFile);
            // The buffer is sized from available(), and a single read fills it.
            byte[] buf = new byte[dis.available()];
            dis.read(buf);
            md.update(buf);
            byte[] bs = md.digest();
            int j = bs.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = bs[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从 URL中提取文件名
     */
    public static void extractFileName(){
        String name;
        int index1 = targetUrl.lastIndexOf("/");
        int index2 = targetUrl.lastIndexOf("\\");
        int last = index1>index2?index1:index2;
        name = targetUrl.substring(last+1);
        fileName = name;
    }

    /**
     * Downloads fileUrl into f and reports through errorCode, totalBytes and downloadedBytes. Each
     * stage records a code, and a later failing stage can overwrite an earlier one, so the final
     * code is the last stage that failed.
     */
    public static void downloadUrl(String fileUrl,File f) {
        errorCode = 0;
        if (useBackupHost){
            fileUrl = fileUrl.replaceAll("ota.game-host.example", "ota1.game-host.example");
        }
        URL u = null;
        HttpURLConnection con = null;
        try {
            u = new URL(fileUrl);
        } catch (Exception e) {
            errorCode = 1;
        }
        refreshProxy();
        // Direct connections, which use POST, are chosen for connection type 1, when no proxy host
        // is known, or when direct connect is forced; otherwise the HTTP proxy built by
        // refreshProxy is used.
        if((connectType==1) || (proxyHost==null) || (MWLibConnectManager.s_shouldDirectConnect == 1)){
            try {
                con = (HttpURLConnection) u.openConnection();
                con.setRequestMethod("POST");
            } catch (Exception e) {
                errorCode = 2;
            }
        }else{
            try {
                con = (HttpURLConnection) u.openConnection(proxy);
            } catch (Exception e) {
                errorCode = 3;
            }
        }
        try {
            con.setConnectTimeout(1000*20);
            con.connect();
        } catch (Exception e) {
            errorCode = 4;
        }
        InputStream in = null;

        if(errorCode==0){
            // getContentLength returns -1 when the server sends no length, so totalBytes can be
            // -1.
            totalBytes = con.getContentLength();
            // A failure to get the response stream triggers a single retry on the backup host,
            // made through the same open and connect steps. useBackupHost is set first, so a
            // second failure gives code 6 instead of another switch.
            try {
                in = con.getInputStream();
            } catch (Exception e) {
                if (!useBackupHost){
                    con.disconnect();
                    fileUrl=fileUrl.replaceAll("ota.game-host.example", "ota1.game-host.example");
                    useBackupHost = true;
                    try {
                        u = new URL(fileUrl);
                    } catch (Exception e2) {
                        errorCode = 1;
                    }
                    if((connectType==1) || (proxyHost==null) || (MWLibConnectManager.s_shouldDirectConnect == 1)){
                        try {
                            con = (HttpURLConnection) u.openConnection();
                            con.setRequestMethod("POST");
                        } catch (Exception e2) {
                            errorCode = 2;
                        }
                    }else{
                        try {
                            con = (HttpURLConnection) u.openConnection(proxy);
                        } catch (Exception e2) {
                            errorCode = 3;
                        }
                    }
                    try {
                        con.setConnectTimeout(1000*20);
                        con.connect();
                    } catch (Exception e2) {
                        errorCode = 4;
                    }
                    if(errorCode==0){
                        totalBytes = con.getContentLength();
                        try {
                            in = con.getInputStream();
                        } catch (Exception e2) {
                            errorCode = 6;
                        }
                    }
                }else{
                    errorCode = 6;
                }
            }

            // The output stream truncates f whether or not the earlier steps succeeded.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                errorCode = 7;
            }

            if(errorCode==0){
                downloadedBytes = 0;
                if(buffer==null){
                    buffer = new byte[1024];
                }
                int len = -1;
                try{
                    // Status codes of 400 or more skip the body and give code 5.
                    if (con.getResponseCode() < 400) {
                        // downloadedBytes grows with each chunk, so downloadedBytes against
                        // totalBytes gives the progress of the current file.
                        while((len = in.read(buffer))>0){
                            downloadedBytes+=len;
                            try{
                                fos.write(buffer, 0, len);
                            }catch(IOException e){
                                if(errorCode==0){
                                    errorCode = 8;
                                }
                            }
                            if(errorCode!=0){
                                break;
                            }
                        }
                    }else{
                        errorCode = 5;
                    }
                }catch(IOException e){
                    if(errorCode == 0){
                        errorCode = 11;
                    }
                }

                // Both streams are closed even after a failure, and a close error is recorded only
                // when no earlier code is set.
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if(errorCode==0){
                        errorCode = 9;
                    }
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if(errorCode==0){
                        errorCode = 10;
                    }
                }
            }else if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads lines of the form "name md5" into localMap, where a later line for the same name
     * replaces an earlier one. A line without a space, including a blank one, throws on values[1],
     * which stops reading and sets errorState 4.
     */
    public static void loadVersionFile(File vf) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    vf));
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                final String values[] = line.split(" ");
                localMap.put(values[0].trim(), values[1].trim());
            }
        } catch (Exception e) {
            errorState = 4;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否存在断点下载记录
     * @return
     */
    public static boolean hasTempFile(){
        String sdCardDir = MIDlet.getSDResPath();

        if(sdCardDir!=null){
            File tempFile = new File(sdCardDir + fileName + ".tmp2");
            return tempFile.exists();
        }
        return false;
    }

    /**
     * 初始化下载状态
     */
    public static void prepareDownload(){
        resultCode = 0;
        failFlag = 0;
        retryCount = 0;
        successCount = 0;
        loadLocalRecords();
        loadTempList();
        downloadedBytes = 0;
        if(errorState==0){
            cDownloader.state = 2;
        }
        lastSaveTime = System.currentTimeMillis();
    }

    /**
     * Creates the SD resource path with its parent and grandparent, outermost first, because mkdir
     * creates only one level. Requires a non-null SD path.
     */
    public static File getResDir(){
        String cacheDirPath = MIDlet.getSDResPath();
        File cacheDir = new File(cacheDirPath);
        File rpgDir = cacheDir.getParentFile();
        File shenZhouDir = rpgDir.getParentFile();
        if(!shenZhouDir.exists()){
            shenZhouDir.mkdir();
        }
        if(!rpgDir.exists()){
            rpgDir.mkdir();
        }
        if(!cacheDir.exists()){
            cacheDir.mkdir();
        }

        return cacheDir;
    }

    /**
     * Both wrappers hand control to the activity and then set state -1 and finished, which ends
     * the run loop.
     */
    public static void exitForUrl3Wrapper() {
        MIDlet.DEFAULT_ACTIVITY.exitForUrl3();
        state = -1;
        finished = true;
    }

    public static void exitForUrl4Wrapper() {
        MIDlet.DEFAULT_ACTIVITY.exitForUrl4();
        state = -1;
        finished = true;
    }

    /**
     * 标记下载线程结束
     */
    public static void markFinished() {
        finished = true;
    }

    /**
     * 拷贝asset资源到SD卡
     */
    public static void copyAssetsToSd() {
        try {
            copyAssetsDir(getResDir());
        } catch (Exception e) {
            exitForUrl3Wrapper();
            checkPending = false;
        }
        checkPending = false;
    }
    /**
     * Outcome of applyUpdates: 0 all files done, 1 a file failed all attempts, 2 an exception such
     * as an entry path outside the SD directory.
     */
    public static int failFlag;

    /**
     * 下载更新列表文件
     */
    public static void downloadPatch() {
        errorState = 0;
        String sdCardDir = MIDlet.getSDResPath();
        if(sdCardDir!=null){
            File tempFile2 = new File(sdCardDir + fileName + ".tmp2");
            if (tempFile2.exists()) {
                tempFile2.delete();
            }
            File patchFile = new File(sdCardDir + fileName + ".tmp");
            if (patchFile.exists()) {
                patchFile.delete();
            } else {
                try {
                    patchFile.createNewFile();
                } catch (IOException e) {
                    errorState = 1;
                }
            }
            if(errorState==0){
                cDownloader.downloadUrl(targetUrl, patchFile);
            }
            if(errorState==0){
                if(errorCode==0){
                    if (!tempFile2.exists()) {
                        try {
                            tempFile2.createNewFile();
                            cDownloader.prepareDownload();
                        } catch (IOException e1) {
                            errorState = 2;
                        }
                    }
                }else{
                    errorState = 3;
                }
            }

            // Any errorState ends the thread through the activity. Only a read failure (4) deletes
            // the list and marker, because their contents cannot be used.
            if (errorState != 0){
                if (errorState==4) {
                    if (patchFile.exists()) {
                        patchFile.delete();
                    }
                    if (tempFile2.exists()) {
                        tempFile2.delete();
                    }
                }
                exitForUrl4Wrapper();
                return;
            }
        }else{
            exitForUrl4Wrapper();
        }
    }

    /**
     * Downloads each remoteMap entry into the SD resource path. It stops at the first entry that
     * fails three attempts or throws, and leaves the outcome in resultCode.
     */
    public static void applyUpdates() {
        String sdCardDir = MIDlet.getSDResPath();
        if (sdCardDir != null) {
            Enumeration enumeration = remoteMap.keys();// 所有的原始key值
            while (enumeration.hasMoreElements()) {
                try {
                    String ename = (String) enumeration.nextElement();
                    File f = new File(sdCardDir + ename);
                    // Canonical paths make an entry such as ../x resolve outside the SD directory;
                    // it is rejected, and the catch below turns it into failFlag 2.
                    if (!isInsideDir(new File(sdCardDir), f)) {
                        throw new IOException("invalid file name: " + ename);
                    }

                    downloadFile(ename, f);
                    if (errorCode != 0) {
                        // The first failure counts as attempt 1, so the loop allows attempts 2 and
                        // 3; after the third failure retryCount is 3 and failFlag 1 ends the
                        // update.
                        retryCount++;
                        // 如果下载失败，进行重新下载，最多共下载3次
                        while (retryCount < MAX_RETRY_TIMES) {
                            downloadFile(ename, f);
                            if (errorCode == 0) {
                                successCount++;
                                doneMap.put(ename, remoteMap.get(ename));
                                retryCount = 0;
                                long now = System.currentTimeMillis();
                                // Progress is written at most once every 10 seconds; entries done
                                // since the last write stay in doneMap.
                                if (now - lastSaveTime >= 10000) {// 每隔10秒持久化当前保存的更新与本地数据
                                    saveProgress();// 增量保存
                                    lastSaveTime = now;
                                }
                                failFlag = 0;
                                retryCount= 0;
                                break;
                            } else {
                                retryCount++;
                                if (retryCount >= MAX_RETRY_TIMES) {
                                    failFlag = 1;
                                    break;
                                }
                                continue;
                            }
                        }
                    } else {
                        successCount++;
                        doneMap.put(ename, remoteMap.get(ename));
                        retryCount = 0;
                        long now = System.currentTimeMillis();
                        if (now - lastSaveTime >= 10000) {// 每隔10秒持久化当前保存的更新与本地数据
                            saveProgress();// 增量保存
                            lastSaveTime = now;
                        }
                    }
                } catch (Exception e) {
                    failFlag = 2;
                }
                if (failFlag != 0){
                    retryCount = 0;
                    break;
                }
            }
            // With an empty remoteMap the loop never runs and failFlag is still 0 from
            // prepareDownload, so the update goes straight to the success path.
            resultCode = failFlag;
            switch (resultCode) {
                case 0:
                    // 成功
                    File versionFile1 = new File(sdCardDir + ""
                            + cGameLogin.resVersion + ".txt");
                    if (versionFile1.exists()) {
                        versionFile1.delete();
                    }
                    File listFile = new File(sdCardDir + cDownloader.fileName + ".tmp");
                    listFile.renameTo(new File(sdCardDir + cDownloader.fileName));
                    File tempFile = new File(sdCardDir + cDownloader.fileName + ".tmp2");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    File tempFile2 = new File(sdCardDir + cDownloader.fileName + ".tmp3");
                    if (tempFile2.exists()) {
                        tempFile2.delete();
                    }
                    cGame.textMode = 2;
                    cGameLogin.queueMessage((short) 5033, -1);
                    cGame.setPendingState(1);
                    finished = true;
                    state = -1;
                    break;
                default:
                    // 下载失败
                    exitForUrl4Wrapper();
                    break;
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as /sd/resX from passing as inside /sd/res
     * through a plain prefix match.
     */
    private static boolean isInsideDir(File base, File f) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return f.getCanonicalPath().startsWith(basePath);
    }

    public static int proxyPort;
    public static String proxyHost;
    public static int connectType;
    public static Proxy proxy;
    /**
     * 保存当前已经更新成功的数据
     */
    public static void saveProgress() {
        String sdCardDir = MIDlet.getSDResPath();
        FileWriter vw = null;
        try {
            File versionFile = new File(sdCardDir + cDownloader.fileName
                    + ".tmp3");
            if (!versionFile.exists()) {
                versionFile.createNewFile();
            }
            vw = new FileWriter(versionFile, true);
            Enumeration enumeration = doneMap.keys();
            while (enumeration.hasMoreElements()) {
                String ename = (String) enumeration.nextElement();
                vw.write(ename + " " + (String) doneMap.get(ename) + "\n");
            }
            vw.flush();
            doneMap.clear();
        } catch (Exception e) {
            resultCode = 3;
        } finally {
            if (vw != null) {
                try {
                    vw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the downloaded list: every line adds to totalCount, lines whose MD5 matches localMap
     * add to successCount, and all others go into remoteMap. For three lines of which two match,
     * totalCount is 3, successCount 2 and one entry awaits download.
     */
    public static void loadTempList(){
        totalCount = 0;
        String sdCardDir = MIDlet.getSDResPath();
        if(sdCardDir!=null){
            File listFile = new File(sdCardDir + fileName + ".tmp");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(listFile));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    final String values[] = line.split(" ");
                    String ename = values[0].trim();
                    String md5 = values[1].trim();
                    String cmd5 = (String) localMap.get(ename);// 本地对应版本文件的MD5值
                    totalCount++;
                    if ((cmd5 != null) && cmd5.equals(md5)) {
                        // 和本地一致的文件跳过
                        successCount++;
                    } else {
                        remoteMap.put(ename, md5);
                    }
                }
            } catch (Exception e) {// 读取tmp文件失败
                errorState = 4;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // localMap is cleared on every path, even without an SD path.
        localMap.clear();
    }

    /**
     * 读取本地已保存的版本记录
     */
    public static void loadLocalRecords() {
        File versionFile1 = null;
        String sdCardDir = MIDlet.getSDResPath();

        // 本地版本文件
        if (cGameUtils.isNotBlank(cGameLogin.resVersion) && !cGameLogin.resVersion.equals("0") && sdCardDir != null) {
            versionFile1 = new File(sdCardDir + cGameLogin.resVersion + ".txt");
        }
        if (versionFile1 != null && versionFile1.exists()) {
            loadVersionFile(versionFile1);
        }
        // 之前更新的资源
        File versionFile2 = new File(sdCardDir + cDownloader.fileName + ".tmp3");
        if (versionFile2 != null && versionFile2.exists()) {
            loadVersionFile(versionFile2);
        }
    }

    @Override
    public void run() {
        try {
            while (!finished) {
                // 拷贝资源到SD卡
                if (checkPending) {
                    copyAssetsToSd();
                }
                // 按状态执行对应任务
                switch (state) {
                    case DT_UPDATE:
                        downloadApk();
                        break;
                    case DT_CHECK:
                        applyUpdates();
                        break;
                    case DT_DOWNLOAD:
                        downloadPatch();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
