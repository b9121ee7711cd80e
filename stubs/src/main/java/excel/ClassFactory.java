// Stand-in for Excel's com4j ClassFactory, not the real binding: getActiveObject opens the .xlsx file at the given path
// with Apache POI (a bare name or URL finds an open workbook of that file name), keeps it open and writes every open
// workbook that this program changed back to its file when the JVM exits (see README, Stand-ins).
package excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ClassFactory {
	static final _Application APP = new _Application();
	static final List<_Workbook> open = new ArrayList<>();

	static {
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			synchronized (Obj.L) {
				for (_Workbook b : open)
					if (b.changed)
						b.save();
			}
		}));
	}

	public static _Workbook getActiveObject(String nameOrPath) {
		synchronized (Obj.L) {
			File f = new File(nameOrPath).getAbsoluteFile();
			String name = nameOrPath.substring(Math.max(nameOrPath.lastIndexOf('/'), nameOrPath.lastIndexOf('\\')) + 1);
			for (_Workbook b : open)
				if (b.file.equals(f) || !f.isFile() && b.file.getName().equalsIgnoreCase(name))
					return b;
			if (!f.isFile())
				throw new IllegalArgumentException("No open workbook and no .xlsx file named " + nameOrPath);
			try (InputStream in = new FileInputStream(f)) {
				_Workbook b = new _Workbook(new XSSFWorkbook(in), f);
				open.add(b);
				return APP.active = b;
			} catch (IOException | RuntimeException e) {
				throw new IllegalArgumentException("Cannot open workbook " + nameOrPath + ": " + e.getMessage(), e);
			}
		}
	}
}
