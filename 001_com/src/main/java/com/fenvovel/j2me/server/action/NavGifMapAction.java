/*
 * Post-processes map tiles from NavMapAction by re-encoding PNG bytes as GIF. After the parent has
 * processed a tile, tiles whose first value is 1239 or 1241 and that carry binary data are
 * converted. Other tiles, and tiles without data, pass through untouched. A failed conversion is
 * logged and the tile keeps its PNG bytes, since setBinData runs only after png2gif returns.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.SocketContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NavGifMapAction extends NavMapAction {
    protected TxNode processTileNode(SocketContext context, TxNode tileNode) {
        tileNode = super.processTileNode(context, tileNode);
        int actionType = (int) tileNode.valueAt(0);
        byte[] data = tileNode.getBinData();
        if (data == null) {
            return tileNode;
        }
        if (actionType == 1239 || actionType == 1241) {
            long start = System.currentTimeMillis();
            try {
                byte[] data2 = png2gif(data);
                if (logger.isDebugEnabled()) {
                    logger.debug("Png2gif costs :" + (System.currentTimeMillis() - start) + " ms.");
                    logger.debug("Png(original) size: " + data.length + ", after converting gif size:" + data2.length);
                }
                tileNode.setBinData(data2);
            } catch (Exception e) {
                logger.error("IOException in png2gif: " + e.getMessage());
                exLogger.error("IOException in png2gif", e);
            }
        }
        return tileNode;
    }

    /**
     * Re-encodes a PNG image with the "png8" writer.
     */
    private byte[] toPng8(byte[] png) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(png);

        BufferedImage srcImg;

        srcImg = ImageIO.read(bais);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer is registered for the format name.
        boolean succ = ImageIO.write(srcImg, "png8", os);
        if (logger.isDebugEnabled()) {
            logger.debug("png24Topng8 succ:" + succ);
        }
        return os.toByteArray();
    }

    private static byte[] png2gif(byte[] png) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(png);
        return png2gif(bais);
    }

    private static byte[] png2gif(InputStream is) throws IOException {
        BufferedImage srcImg;

        // ImageIO.read returns null for bytes no reader recognises. The write below then throws
        // IllegalArgumentException, which the catch in processTileNode handles.
        srcImg = ImageIO.read(is);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // When write returns false nothing is written, so the returned array is empty and is still
        // set on the tile.
        boolean succ = ImageIO.write(srcImg, "gif", os);
        if (logger.isDebugEnabled()) {
            logger.debug("png2gif succ:" + succ);
        }
        return os.toByteArray();
    }
}
