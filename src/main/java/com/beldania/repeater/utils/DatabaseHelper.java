/*
 * Stores the app's SQLite data in five tables that onCreate builds together: collected sentences
 * (collectList), the new-word list (addWordsList), music groups (music_dir), per-group music and
 * download records (my_music), and recently played music (recently_music). Some methods write
 * through a database the caller passes in. The rest open it with getWritableDatabase or
 * getReadableDatabase, and the synchronized ones close it in finally, so the next call reopens it.
 * A my_music row is inserted by addMyMusic in a pending state, moved forward by updataStateById or
 * updateFileState, and found by url. getMyMusicList(int) lists only rows whose state is
 * DownloadManager.STATUS_SUCCESSFUL, and getMyMusicList() lists all the others.
 */
package com.beldania.repeater.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldania.repeater.model.FileState;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.TranslationWords;
import com.beldania.repeater.model.Words;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper{
    /**
     * Must stay equal to the table name in CREATE_TABLE_ADDWORDS_SQL, because deleteWords builds
     * its delete from this constant instead of the literal.
     */
    public static final String ADD_WORDS_LIST_TABLE = "addWordsList";
//    我要收藏的语句
    private final String CREATE_TABLE_SQL = "create table collectList(_id integer primary key autoincrement, " +
            // 列的名字            列的数据类型           是否是主键    是否自增长
            "displayName, title, data,strEn,strCn,startTime,endTime)";
//    添加生词
    private final String CREATE_TABLE_ADDWORDS_SQL = "create table addWordsList(_id integer primary key autoincrement, "+
        "wordsContent, transMean, difficultyValue, lenceTimes,data,sindex)";

    /**
     * The autoincrement _id of a group is what my_music.dirId holds, written as text by
     * addMyMusic, addDefaultMyMusic and updateMyMusicDir.
     */
    private final String CREATE_MY_MUSIC_DIR_SQL = "create table music_dir(_id integer primary key autoincrement,dirName)";

    /**
     * _id is not autoincrement: addMyMusic and addDefaultMyMusic supply it from
     * ResourceMusic.getId(), and hasDown(ResourceMusic, Context) passes it to DownloadManager as a
     * download id. The untyped columns keep whatever type each value is written with.
     */
    private final String CREATE_MY_MUSIC_SQL = "create table my_music(" +
            "_id long primary key,dirId,fullPath,url,wrodUrl,name,state integer,completeSize integer,fileSize integer)";

    /**
     * addRecentlyMusic never supplies _id, so rows here are told apart by url and ordered by dt.
     */
    private final String CREATE_RECENTLY_MUSIC_SQL = "create table recently_music(_id long primary key,url,wrodUrl," +
            "name,storeType integer,dt LONG)";
    /**
     *
     * @param context          上下文
     * @param name             数据库名字
     * @param factory          游标工厂 null代表默认的游标工程
     * @param version          版本号，>=1
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // No table exists until the first getWritableDatabase or getReadableDatabase call, which
        // makes SQLiteOpenHelper run onCreate when the database file is new.
        super(context, name, factory, version);
    }

    //创建数据表
    @Override
    public void onCreate(SQLiteDatabase db) {
//        关键字 只需要系统去自动生成就行了
        db.execSQL(CREATE_TABLE_SQL);
        // Runs once, when the database file is first created; the five tables do not reference
        // each other, so their creation order is free.
        db.execSQL(CREATE_TABLE_ADDWORDS_SQL);
        db.execSQL(CREATE_MY_MUSIC_DIR_SQL);
        db.execSQL(CREATE_RECENTLY_MUSIC_SQL);

        db.execSQL(CREATE_MY_MUSIC_SQL);
    }

    /**
     * With an empty body, passing a higher version to the constructor leaves existing tables
     * untouched, so schema changes in onCreate only reach fresh databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //    我要收藏，插入内容
    public void insertData(SQLiteDatabase db, ResourceMusic musicInfo,Words word,String enStr,String cnStr){
        //        插入数据                                        单个？代表一个字段，只能用于填充值
        db.execSQL("insert into collectList(displayName,title,data,strEn,strCn,startTime,endTime) values(?, ?, ?, ?, ?, ?, ?)",
                new String[]{musicInfo.getName(), musicInfo.getName(),musicInfo.getPath()+"",enStr,cnStr,String.valueOf(word.getFromTime()),String.valueOf(word.getToTime())});
    }

    //    添加音乐分组
    public void addMyMusicDir(String str){
        // dirName has no unique constraint, so calling this twice with the same name creates two
        // groups; getDefaultMyDir is the insert-if-absent variant.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into music_dir(dirName) values(?)",
                new String[]{str});
    }

    //修改音乐分组
    public   synchronized  void updateMyMusic(long id,String str){
        // Despite the name, this renames a group in music_dir. An id with no matching row changes
        // nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL("update music_dir set dirName=? where _id=?",
                    new Object[]{str,id});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing here means any db reference a caller obtained earlier from this helper may
            // be closed as well; later calls reopen it through getWritableDatabase.
            if (db!=null) db.close();
        }
    }

    //删除音乐分组
    public synchronized   void deleteMyMusicDir(int id){
        // Only the group row is removed; my_music rows whose dirId names this group stay in the
        // table and no longer show under any other group.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.delete("music_dir","_id=?",new String[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }


    //添加我的音乐
    public void addMyMusic(int dirId,ResourceMusic music){
        SQLiteDatabase db = this.getWritableDatabase();
        // State 2 keeps the row out of getMyMusicList(int) until the state becomes 8. dirId has no
        // declared type, so it is stored as text to match the text bound in getMyMusicList(int);
        // an integer 5 would not equal '5'. fullPath is where the download is saved: a path of
        // "\x\a.mp3" gives ".../Understand/Resource/x/a.mp3".
        db.execSQL("insert into my_music(_id,state,dirId,wrodUrl,url,name,fullPath) values(?,?,?,?,?,?,?)",
                new Object[]{music.getId(), 2,String.valueOf(dirId)
        ,music.getWordPath(),music.getPath(),music.getName(),FileUtils.getResourceDir()+music.getPath().replace("\\",File.separator)});
    }


    /**
     * Registers a file that is already local: url is null, fullPath is the raw music path, and the
     * state is STATUS_SUCCESSFUL at once. So getMyMusicList(int) lists it straight away and,
     * seeing the null url, reports it with storeType 1.
     */
    public void addDefaultMyMusic(int dirId,ResourceMusic music){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into my_music(_id,state,dirId,wrodUrl,url,name,fullPath) values(?,?,?,?,?,?,?)",
                new Object[]{music.getId(), DownloadManager.STATUS_SUCCESSFUL,String.valueOf(dirId)
                ,music.getWordPath(),null,music.getName(),music.getPath()});
    }

    public void addRecentlyMusic(ResourceMusic music,int type){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // Deleting the old row for the same path first keeps one entry per url. Replaying a
            // song moves it to the top instead of duplicating it.
            db.delete("recently_music","url=?",new String[]{music.getPath()});
            db.execSQL("insert into recently_music(wrodUrl,url,name,storeType,dt) values(?,?,?,?,?)",
                    new Object[]{music.getWordPath(),music.getPath(),music.getName(),type,System.currentTimeMillis()});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }


//    获取音乐分组列表
    public List<MyDir> getMyDirList(){
        List<MyDir> dirList = new ArrayList<MyDir>();
        SQLiteDatabase db = this.getWritableDatabase();
        // With no orderBy the groups come back in whatever order SQLite returns. An empty table
        // makes moveToFirst false and yields an empty list.
        Cursor cursor = db.query("music_dir", new String[]{"_id", "dirName"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历出分组id和名称插入到列表中
                MyDir dir = new MyDir();
                dir.setId(cursor.getInt(0));
                dir.setName(cursor.getString(1));
                dirList.add(dir);
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return dirList;
    }

    public List<MyDir> getMyDirList(int exc){
        List<MyDir> dirList = new ArrayList<MyDir>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every group except one. For example, exc=3 gives all groups but _id 3. The text
        // '3' still matches because _id is an integer primary key, so SQLite converts the bound
        // text before comparing.
        Cursor cursor = db.query("music_dir", new String[]{"_id", "dirName"}, "_id != ?", new String[]{String.valueOf(exc)}, null, null, null);
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历出分组id和名称插入到列表中
                MyDir dir = new MyDir();
                dir.setId(cursor.getInt(0));
                dir.setName(cursor.getString(1));
                dirList.add(dir);
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return dirList;
    }

    //获取默认的分组
    public MyDir getDefaultMyDir(String name){
        MyDir dir = new MyDir();
        // The second ? feeds the NOT EXISTS check, so calling this again with the same name
        // inserts nothing and returns the existing group.
        String sql = "insert into music_dir(dirName) select ? where not exists(select * from music_dir where dirName=?)";
        getWritableDatabase().execSQL(sql, new Object[]{name, name});

        Cursor cursor = getWritableDatabase().query("music_dir", new String[]{"_id", "dirName"},
                "dirName = ?", new String[]{name}, null, null, null);
        // If addMyMusicDir has created several groups with this name, the loop overwrites dir on
        // each row and ends with the last one returned. No match leaves dir as a fresh MyDir with
        // nothing set.
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历出分组id和名称
                dir.setId(cursor.getInt(0));
                dir.setName(cursor.getString(1));
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return dir;
    }

    //    我的音乐列表
    public List<ResourceMusic> getMyMusicList(int id){
        List<ResourceMusic> musicList = new ArrayList<ResourceMusic>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Both values are bound as strings. dirId matches only because it was stored as text. The
        // state test works because the declared integer column converts '8'-style text to a number
        // before comparing.
        Cursor cursor = db.query("my_music", new String[]{"_id", "fullPath", "wrodUrl","url","name"}, "dirId=? and state=?", new String[]{String.valueOf(id),String.valueOf(DownloadManager.STATUS_SUCCESSFUL)}, null, null, null);
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历
                ResourceMusic music = new ResourceMusic();
                music.setId(cursor.getLong(0));
                music.setWordPath(cursor.getString(2));
                music.setPath(cursor.getString(3));

                // A null url marks a row from addDefaultMyMusic: the path is taken from fullPath
                // and storeType is 1. Rows from addMyMusic keep their url and get storeType 3.
                if(music.getPath()==null){
                    music.setPath(cursor.getString(1));
                    music.setStoreType(1);
                }else{
                    music.setStoreType(3);
                }
                music.setName(cursor.getString(4));
                musicList.add(music);
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return musicList;
    }


    //    所有音乐列表
    public List<ResourceMusic> getMyMusicList(){
        List<ResourceMusic> musicList = new ArrayList<ResourceMusic>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Lists every row not yet marked STATUS_SUCCESSFUL, across all groups, with its state
        // copied so callers can show progress. fullPath and dirId are selected but not read, and
        // storeType is left unset.
        Cursor cursor = db.query("my_music", new String[]{"_id", "fullPath", "wrodUrl","url","name","state","dirId"}, "state!=?", new String[]{String.valueOf(DownloadManager.STATUS_SUCCESSFUL)}, null, null, null);
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历
                ResourceMusic music = new ResourceMusic();
                music.setId(cursor.getLong(0));
                music.setWordPath(cursor.getString(2));
                music.setPath(cursor.getString(3));

                music.setName(cursor.getString(4));
                music.setState(cursor.getInt(5));

                musicList.add(music);
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return musicList;
    }


    public List<ResourceMusic> getRecentMusicList(){
        List<ResourceMusic> musicList = new ArrayList<ResourceMusic>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Newest first; addRecentlyMusic refreshes dt on every play of the same url.
        Cursor cursor = db.query("recently_music", new String[]{"_id", "wrodUrl","url","name","storeType"}, null, null, null, null, "dt DESC");
        if (cursor.moveToFirst()) {  // 游标移到第一条
            do {
                // 遍历
                ResourceMusic music = new ResourceMusic();
                music.setId(cursor.getLong(0));
                music.setWordPath(cursor.getString(1));
                music.setPath(cursor.getString(2));
                music.setName(cursor.getString(3));
                // storeType is the type argument that addRecentlyMusic stored, not a value worked
                // out from the url, as getMyMusicList(int) does.
                music.setStoreType(cursor.getInt(4));

                musicList.add(music);
            } while (cursor.moveToNext());  // 游标移到下一条
        }
        cursor.close();
        return musicList;
    }

    //    删除
    public  synchronized void deleteMyMusic(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // Removes one row by _id. deleteFileState removes by url, which covers every row
            // sharing that url.
            db.delete("my_music","_id=?",new String[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }

    //    修改音乐所属分组
    public synchronized  void updateMyMusicDir(long id,int dirId){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // dirId is written as text, so the moved row stays findable by the text comparison in
            // getMyMusicList(int) for its new group.
            db.execSQL("update my_music set dirId=? where _id=?",
                    new Object[]{String.valueOf(dirId),id});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }


//    判断本地是否存在该音乐
    public String getMusicLocal(String url){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the first row for the url is checked, so if several groups hold the same url, later
        // rows' fullPath values are ignored.
        Cursor cursor = db.query("my_music",new String[]{"fullPath"},"url = ?",new String[]{url},null,null,null);
        boolean has = false;
        String path = url;
        if (cursor.moveToFirst()) {  // 游标移到第一条
            has = FileUtils.isFileExist(cursor.getString(0));
            if(has) path = cursor.getString(0);
        }
        cursor.close();
        // With no row, or with no file at the stored fullPath, the argument itself is converted by
        // StringUtil.getUrlFromPath.
        if(!has){
            path = StringUtil.getUrlFromPath(path);
        }
        return path;
    }

//判断是否已经存在
    public boolean hasDown(String url){
        SQLiteDatabase db = this.getWritableDatabase();
        // True as soon as any row has this url, whatever its state. A download just queued by
        // addMyMusic already counts.
        Cursor cursor = db.query("my_music",new String[]{"_id", "fullPath", "wrodUrl","url","name"},"url = ?",new String[]{url},null,null,null);
        boolean has = false;
        if (cursor.moveToFirst()) {  // 游标移到第一条
            has = true;
        }
        cursor.close();
        return has;
    }

    //判断是否已经存在
    public boolean hasDown(ResourceMusic music,Context context){

        // Rebuilds the same path addMyMusic stores in fullPath, rather than reading the stored
        // column, so both must keep the same formula.
        String fullpath = FileUtils.getResourceDir() + music.getPath().replace("\\",File.separator);
        File file = new File(fullpath);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("my_music",new String[]{"_id", "fullPath", "wrodUrl","url","name"},"url = ?",new String[]{music.getPath()},null,null,null);
        boolean has = false;
        long id = 0;
        if (cursor.moveToFirst()) {  // 游标移到第一条
            has = true;
            id = cursor.getLong(0);
        }

        //判断下载状态
        if(has){
            DownloadManager.Query mRuningQuery = new DownloadManager.Query();
            mRuningQuery.setFilterById(id);
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursorDown = downloadManager.query(mRuningQuery);
            // If DownloadManager has no record for this id, the cursor is empty and state stays
            // STATUS_RUNNING, so has becomes false. With several rows, the last status read wins.
            int state = DownloadManager.STATUS_RUNNING;
            while (cursorDown.moveToNext())
            {
                state = cursorDown.getInt(cursorDown.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }

            if(state == DownloadManager.STATUS_SUCCESSFUL){//下载完成
                has = true;
            }else{
                has = false;
            }
            cursorDown.close();
        }

        cursor.close();

        // Both conditions must hold. A file present on disk with no my_music row, or a row whose
        // download is not STATUS_SUCCESSFUL, both give false.
        return file.exists()&&has;
    }


    //    添加生词，插入内容
    public void insertWords(SQLiteDatabase db, TranslationWords words){
        //        插入数据
        db.execSQL("insert into addWordsList(wordsContent, transMean, difficultyValue, lenceTimes, data , sindex) values(?, ?, ?, ?, ?, ?)",
                new String[]{words.getWordsContent(),words.getTransMean(), words.getDifficultyValue(),words.getLenceTimes()+"",words.getData(),words.getSindex()+""});
    }

    //删除已收藏的数据
    public void deleteData(SQLiteDatabase db,int _id){
        // Works on the caller's db and leaves it open; the caller owns opening and closing it.
        db.delete("collectList","_id = ?",new String[]{String.valueOf(_id)});
    }

    //删除已加入生词本的内容
    public void deleteWords(SQLiteDatabase db,TranslationWords words){
        // Matches on the word's _id only, so a TranslationWords whose id was never read from the
        // table deletes nothing.
        db.delete(ADD_WORDS_LIST_TABLE,"_id = ?",new String[]{words.getId()+""});
    }

    /**
     * Exceptions are printed and swallowed, so a null result means either no row or a failed
     * query. Otherwise the last row named fileName is returned.
     */
    public synchronized FileState query(String fileName){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        FileState state = null;
        try {
            String sql = "select name,url, state,completeSize,fileSize from "
                    + "my_music where name=?" ;
            // Looks rows up by name, not url, so two songs with the same name resolve to whichever
            // row the loop reaches last.
            cursor = db.rawQuery(sql, new String[]{fileName});
            while (cursor.moveToNext()) {

                // completeSize and fileSize are only written by updateFileState, so rows never
                // updated there have no stored sizes.
                state = new FileState(cursor.getString(0),cursor.getString(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db!=null){
                db.close();
            }
            if (cursor!=null){
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Sets the state by _id only; moving a row to STATUS_SUCCESSFUL is what shifts it from
     * getMyMusicList() to getMyMusicList(int).
     */
    public synchronized void updataStateById(long id,int state,String localPath){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL("update my_music set state=? where _id=?",
                    new Object[]{state,id});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }

    public synchronized void updateFileState(FileState state){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // Matches by url, so every row sharing this url, in any group, gets the same
            // completeSize, state and fileSize.
            db.execSQL("update my_music set completeSize=?,state=?,fileSize=? where url=?",
                    new Object[]{state.getCompleteSize(),state.getState(),state.getFileSize(),state.getUrl()});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }

    /**
     * Opens and closes the database once for the whole list and leaves fileSize untouched. Each
     * update runs without a transaction, so if one throws, earlier ones stay applied and later
     * ones are skipped.
     */
    public synchronized void updateFileState(List<FileState> list){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            for(FileState state : list) {
                db.execSQL("update my_music set completeSize=?,state=? where url=?",
                        new Object[]{state.getCompleteSize(), state.getState(),state.getUrl()});
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }


    /**
     * Removes every my_music row with this url, in all groups; the recently_music entry for the
     * same url is kept.
     */
    public synchronized void deleteFileState(String url){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.delete("my_music","url=?",new String[]{url});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) db.close();
        }
    }
}
