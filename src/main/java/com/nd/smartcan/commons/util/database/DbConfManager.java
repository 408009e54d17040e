/*
 * Loads a data dictionary from a JSON stream: updateDB reads the stream on a MafThreadManager
 * worker, decodes it as UTF-8 and hands the text to DbDict.updateTableDict, while getVersion reads
 * table versions back from the same DbDict. Instances come only from newInstance, each wrapping
 * the DbDict that DbDict.getInstance returns for the given database.
 */
package com.nd.smartcan.commons.util.database;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.thread.MafThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 同步数据字典
 * 
 */
public class DbConfManager {
	private DbDict mDict;
	private static final int READ_BUFFER = 1024;
	
	
	private DbConfManager(ISQLiteDb db) {
		mDict = DbDict.getInstance(db);
	}
	
   
	/**
	 * Reads the whole stream and decodes it as UTF-8. The stream is closed in every case. On an
	 * IOException the error is logged and null is returned.
	 */
	private String readFile(InputStream input_s){
		ByteArrayOutputStream output_s = new ByteArrayOutputStream();
		byte[] buf = new byte[READ_BUFFER];
		 
		try {
			while(true){
				// Copies in chunks of up to READ_BUFFER bytes until read returns -1 at end of
				// stream.
				int read = input_s.read(buf, 0, READ_BUFFER);
			    
				if(read ==-1)break;
				output_s.write(buf, 0, read);
			}
			input_s.close();
			byte[] bytearr_t = output_s.toByteArray();
			return new String(bytearr_t,"UTF-8");
		} catch (IOException e) {	
		   Logger.w(this.getClass(), e.getMessage() + "");
		} finally {
			try {
				input_s.close();
			} catch (IOException e) {
				Logger.w(this.getClass(), e.getMessage() + "");
			}
		}
		return null;
	}
	
    /**
     * 传入Json更新数据字典
     * @param table_jsonString json字符串
     */
	private void updateTable(String table_jsonString){
			mDict.updateTableDict(table_jsonString);
	}
	/**
     * 传入Json更新数据字典
     * @param  input_s 输入流
     */
	public void updateDB(final InputStream input_s){
		// The null check runs on the caller's thread, so the error is thrown here and not inside
		// the worker.
		if(input_s==null){
			throw new NullPointerException();
		}
		// Returns at once; the update finishes later on the worker, so getVersion may still see
		// old versions.
		MafThreadManager.instance().submit(new Runnable() {
			
			@Override
			public void run() {
				String jsonString = readFile(input_s);
				if(jsonString !=null){	
					updateTable(jsonString);
				}else{
				    Logger.e(this.getClass(),"movie table init failed!!!");
				}
			}
		});
		
	}
	
	public int getVersion(String table){
		return mDict.getVersion(table);
	}
	
    public static DbConfManager newInstance(ISQLiteDb db) {
        return new DbConfManager(db);
    }
}
