import java.io.File;

import org.mapdb.DB;
import org.mapdb.DBMaker;

import com.brirazo.toolkits.sunjvm.JGlobal;

public class MapDBMain {

	public static void main(String[] args) {
		File dbFile=new File(JGlobal.appData(),"fa.db");
		dbFile.getParentFile().mkdirs();
		// closeOnJvmShutdown closes the store when the JVM exits; no explicit close is made here.
		DB dbx=DBMaker.newFileDB(dbFile)
				.closeOnJvmShutdown().make();
		dbx.commit();
		
		dbx.commit();
	}

}
