// Stand-in for the Televigation configuration-file reader: properties read from the named file (in
// the working directory, else on the classpath), read again when the file changes.
package com.televigation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Configurable {
    private static final Logger logger = Logger.getLogger(Configurable.class);
    private final String fileName;
    private Properties properties;
    private long loadedModified = -1;

    public Configurable(String fileName) {
        this.fileName = fileName;
    }

    public synchronized String getProperty(String key) {
        File file = new File(fileName);
        long modified = file.isFile() ? file.lastModified() : 0;
        if (properties == null || modified != loadedModified) {
            properties = new Properties();
            loadedModified = modified;
            try {
                InputStream in = file.isFile() ? new FileInputStream(file)
                        : Configurable.class.getClassLoader().getResourceAsStream(fileName);
                if (in != null) {
                    properties.load(in);
                    in.close();
                }
            } catch (IOException e) {
                logger.error("cannot read " + fileName, e);
            }
        }
        return properties.getProperty(key);
    }
}
