/*
 * Opens or creates a MapDB file database that closes at JVM shutdown, then commits twice.
 */
import java.io.File;

import org.mapdb.DB;
import org.mapdb.DBMaker;

public class MapDBMain {

	public static void main(String[] args) {
		File dbFile=new File("g:\\aaaaaaa\\fa.db");
		DB dbx=DBMaker.newFileDB(dbFile)
				.closeOnJvmShutdown().make();
		dbx.commit();
		
		dbx.commit();
	}

}
