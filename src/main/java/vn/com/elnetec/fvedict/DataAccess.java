/*
 * Looks up dictionary headwords in an SQLite index file under one data directory, and keeps
 * per-user word history, word bookmarks, web history and web bookmarks in a second SQLite file in
 * the same directory. Every public method opens its database file, runs its statements and closes
 * it before returning, so no connection is shared between calls. Word lookups build DictObject
 * entries and have each load its definition through the native GetDataById, whose library is
 * loaded when the class initialises. History and bookmark readers turn stored row ids into entries
 * by calling GetWordByRowid once per id.
 */
package vn.com.elnetec.fvedict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataAccess {
    /**
     * Directory that holds index.db and dbuser.sqlite; it is also handed to DictObject.getC and on
     * to the native reader.
     */
    private String _datapath;
    public DataAccess(String dpath)
    {
        this._datapath=dpath;
    }
    /**
     * searchtype 1 matches headwords that start with the key, 2 matches headwords that contain it,
     * and any other value matches headwords that end with it. At most 300 rows come back, each
     * with its definition already loaded. An empty key returns an empty list without opening the
     * database.
     */
    public List<DictObject> searchbytext(String searchkey,int searchtype) {
        List<DictObject> l = new ArrayList<DictObject>();
        if(searchkey.length()==0)
            return l;
        // Doubling single quotes keeps the key inside the quoted GLOB literal, e.g. "l'eau"
        // becomes "l''eau". GLOB is case-sensitive, and any * or ? typed in the key acts as a
        // wildcard.
        searchkey = searchkey.replace("'", "''");
        File f= new File(_datapath,"index.db");
        SQLiteDatabase conn = SQLiteDatabase.openOrCreateDatabase(f, null);
        String sql;
        if (searchtype==1)
            sql = "select rowid,w from w where w glob '"+searchkey+"*'" + " limit 0,300";
        else if (searchtype==2)
            sql ="select rowid,w from w where w glob '*" + searchkey+"*'" + " limit 0,300";
        else
            sql ="select rowid,w from w where w glob '*" + searchkey+"'" + " limit 0,300";
            if (conn.isOpen()) {
                Cursor c = conn.rawQuery(sql,new String[0]);
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        int keyid= c.getInt(0);
                        String word = c.getString(1);
                        DictObject obj = new DictObject();
                        obj.setRowid(keyid);
                        obj.setW(word);
                        // Loads this entry's definition through the native reader, so a result
                        // list of n rows costs n native calls.
                        obj.getC(this._datapath);
                        l.add(obj);
                        c.moveToNext();
                    }
                }
                c.close();
            }
            conn.close();
            return l;
    }


    /**
     * Returns the other entries whose headword equals searchkey exactly, leaving out the entry at
     * rowid, so a caller can list entries that share one headword. The key is bound as a
     * parameter, while rowid is concatenated as an int.
     */
    public List<DictObject> SearchByKey(String searchkey,int rowid) {
        List<DictObject> l = new ArrayList<DictObject>();
        File f= new File(_datapath,"index.db");
        SQLiteDatabase conn = SQLiteDatabase.openOrCreateDatabase(f, null);
        String sql;
        sql ="select rowid,w from w where w =?" + " and rowid <>"+rowid;
        if (conn.isOpen()) {
            Cursor c = conn.rawQuery(sql,new String[] {searchkey});
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int keyid= c.getInt(0);
                    String word = c.getString(1);
                    DictObject obj = new DictObject();
                    obj.setRowid(keyid);
                    obj.setW(word);
                    obj.getC(this._datapath);
                    l.add(obj);
                    c.moveToNext();
                }
            }
            c.close();
        }
        conn.close();
        return l;
    }



    /**
     * If no row has this rowid, the default entry comes back with rowid 0 and empty headword and
     * definition, never null. Because rowid is unique, the loop body runs at most once.
     */
    public DictObject GetWordByRowid(int keyid) {
        File f= new File(_datapath,"index.db");
        SQLiteDatabase conn = SQLiteDatabase.openOrCreateDatabase(f, null);
        String sql="select rowid,w from w  where rowid =" + keyid ;
        DictObject obj = new DictObject();
        if (conn.isOpen()) {
            Cursor c = conn.rawQuery(sql,new String[0]);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String w = c.getString(1);
                    obj.setRowid(keyid);
                    obj.setW(w);
                    obj.getC(this._datapath);
                    c.moveToNext();
                }
            }
            c.close();
        }
        conn.close();
        return obj;
    }

    /**
     * History in table his is a fixed set of slots ordered by pos. Every pos is raised by one, and
     * the slot that reaches 201 is reused as the newest entry at pos 1, so the row count never
     * changes and the oldest entry is overwritten. With slots at pos 1..200, the first update
     * moves them to 2..201, and the slot at 201 then becomes pos 1 holding id. The two statements
     * must run in this order. If no slot sits at pos 200, none reaches 201 and id is not stored.
     */
    public void insertHistory(int id)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("update his set pos = pos +1");
            db.execSQL("update his set pos =1, idTu =" + id +" where pos=201");
        }
        db.close();
    }
    /**
     * Nulls every slot's idtu instead of deleting rows, so insertHistory still has slots to
     * rotate. getAllHis skips the null slots.
     */
    public void ClearAllHistory()
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("update his set idtu = null;");
        }
        db.close();
    }

    /**
     * True when at least one bm row has this idTu.
     */
    public boolean checkFav(int id)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        boolean result= false;
        if(db.isOpen())
        {
            Cursor c = db.rawQuery("SELECT idTu from bm where idTu = " + id,new String[0]);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    result= true;
                    c.moveToNext();
                }
            }
            c.close();
        }
        db.close();
        return result;
    }
    /**
     * Nothing here prevents duplicates: a second call adds a second row, and DeleteFav removes
     * every row for the id.
     */
    public void InsertFav(int id)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("insert into bm(idTu) values(" + id +");");
        }
        db.close();
    }

    public void DeleteFav(int id)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("delete from bm where idTu = " + id );
        }
        db.close();
    }

    /**
     * Lists word bookmarks newest first by bm.id. Each word is loaded by its own GetWordByRowid
     * call, which opens index.db while dbuser.sqlite is still open.
     */
    public List<DictObject> GetAllFav()
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        List<DictObject> l = new ArrayList<DictObject>();
        if(db.isOpen())
        {
            Cursor c = db.rawQuery("select idtu from bm order by id desc",new String[0]);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int keyid= c.getInt(0);
                    DictObject obj=GetWordByRowid(keyid);
                    l.add(obj);
                    c.moveToNext();
                }
            }
            c.close();
        }
        db.close();
        return l;
    }

 /**
  * Works like insertHistory with 2000 slots: every pos shifts up, and the slot that reaches 2001
  * becomes pos 1 with the new title and URL. Single quotes are removed rather than escaped, so
  * "it's" is stored as "its".
  */
 public void InsertWebHis(String url,String newtitle)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("update webhis set pos = pos +1");
            url = url.replace("'","");
            String title = newtitle.replace("'","");
            String sql = "update webhis set pos =1, " +
                    " title ='" + title +"'," +
                    "url ='" + url +"' where pos=2001";
            db.execSQL(sql);
        }
        db.close();
    }

    /**
     * Empties every slot but keeps the rows, so InsertWebHis still finds a slot at pos 2001.
     */
    public void DeleteAllWebHis()
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("update webhis set url =null,title=null");
        }
        db.close();
    }

    /**
     * True when any webbookmark row has exactly this url; the URL is bound as a parameter, not
     * concatenated.
     */
    public boolean CheckWebFav(String url)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        boolean result= false;
        if(db.isOpen())
        {
            Cursor c = db.rawQuery("select id,title,url from webbookmark where url =?;",new String[] {url});
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    c.moveToNext();
                    result= true;
                }
            }
            c.close();
        }
        db.close();
        return result;
    }

    /**
     * Returns history entries in pos order, newest first, skipping slots that ClearAllHistory
     * emptied.
     */
    public List<DictObject> getAllHis()
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        List<DictObject> l = new ArrayList<DictObject>();
        if(db.isOpen())
        {
            Cursor c = db.rawQuery("select idtu from his where idtu not null order by pos",new String[0]);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int keyid= c.getInt(0);
                    DictObject obj=GetWordByRowid(keyid);
                    l.add(obj);
                    c.moveToNext();
                }
            }
            c.close();
        }
        db.close();
        return l;
    }

    /**
     * Removes the single web bookmark with this id.
     */
    public void DeleteFavWeb(int id)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("delete from webbookmark  where id=" + id);
        }
        db.close();
    }

    /**
     * Removes every web bookmark whose url equals this string exactly, with the URL bound as a
     * parameter.
     */
    public void DeleteFavWeb(String url)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("delete from webbookmark  where url=?", new Object[] {url});
        }
        db.close();
    }

    /**
     * Strips single quotes from both values before placing them inside the quoted insert.
     */
    public void InsertFavWeb(String title,String url)
    {
        File f= new File(_datapath,"dbuser.sqlite");
        url = url.replace("'","");
        title = title.replace("'","");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f,null);
        if(db.isOpen())
        {
            db.execSQL("insert into webbookmark(title,url) values('" + title  +"','" + url + "')");
        }
        db.close();
    }

    /**
     * Native reader that returns the raw definition bytes for a row id from files under path.
     * DictObject.getC decodes them as UTF-8.
     */
    public  native byte[] GetDataById(int id,String path);
    static {
        // Runs once when the class initialises. If the library cannot be loaded, the class itself
        // fails to initialise.
        System.loadLibrary("dataacess");
    }
}
