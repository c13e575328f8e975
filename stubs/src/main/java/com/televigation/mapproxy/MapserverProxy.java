// Stand-in for the map server's image client: a map image is a renderer's work, so it answers a
// blank image of the requested size and type (PNG unless the type names another ImageIO format).
package com.televigation.mapproxy;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.mapproxy.datatypes.mapserverstatus.ImageStatus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class MapserverProxy {
    private static final Logger logger = Logger.getLogger(MapserverProxy.class);

    public MapserverProxy(TnContext tc, Object a, Object b) {
    }

    public ImageStatus queryMapImage(ImageSettings settings) {
        ImageStatus status = new ImageStatus();
        if (settings == null || settings.width <= 0 || settings.height <= 0) {
            return status;
        }
        String type = settings.imageType == null || settings.imageType.length() == 0 ? "png"
                : settings.imageType.toLowerCase();
        try {
            BufferedImage img = new BufferedImage(settings.width, settings.height, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, type, out)) {
                ImageIO.write(img, "png", out);
            }
            status.imageData = out.toByteArray();
        } catch (Exception e) {
            logger.error("cannot write blank " + type + " image", e);
        }
        return status;
    }
}
