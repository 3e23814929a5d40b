package com.SelbeTro.wordshbest_into;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Cross promotion: reads promo.xml from the promotion server, then downloads each promotion's image
 * on a thread of its own.
 */
public class LoadCrossPromo {

    ArrayList<String> linksList = new ArrayList<String>();
    ArrayList<String> textList = new ArrayList<String>();
    ArrayList<Sprite> spriteList = new ArrayList<Sprite>();
    // Base address of the promotion server, set by the property crosspromo.url.
    String promoUrl = System.getProperty("crosspromo.url", "http://203.0.113.10/crossPromo/");

    /**
     * Runs on the calling thread: the constructor returns only after promo.xml is read or the read
     * fails.
     */
    LoadCrossPromo() {
        loadXML();
    }

    void loadXML() {
        InputStream in = null;
        try {
            in = new URL(promoUrl + "promo.xml").openStream();
            XmlReader.Element xmlElement = new XmlReader().parse(in);
            // linksList, textList and spriteList get one entry per ITEM, in file order, so one
            // index matches across all three.
            for (XmlReader.Element itemElement : xmlElement.getChildrenByName("ITEM")) {
                linksList.add(itemElement.get("LINK"));
                textList.add(itemElement.get("TEXT"));
                loadImage(itemElement.get("IMAGENAME"));
            }
            // Read only after every item is queued. An IOException before this point leaves the
            // count at its earlier value.
            Parameters.CROSSPROMO_COUNT = Integer.parseInt(xmlElement.get("ADSCOUNT"));
        } catch (IOException e) {
            // no promotion server: no promotions
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * The slot is taken before the thread starts, so a download that ends out of order still lands
     * on its own item.
     */
    void loadImage(final String imageName) {
        // Each sprite keeps its item's place, in line with linksList; null until loaded.
        final int index = spriteList.size();
        spriteList.add(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                InputStream in = null;
                try {
                    in = new URL(promoUrl + imageName).openStream();
                    data = StreamUtils.copyStreamToByteArray(in);
                } catch (IOException e) {
                    // A failed download leaves its slot null for good.
                    return;
                } finally {
                    StreamUtils.closeQuietly(in);
                }
                // The image is scaled to the screen width and 3/2 of it in height.
                Pixmap pixmap = new Pixmap(data, 0, data.length);
                // For example, a 480-wide screen gives a 480x720 pixmap, whatever the source
                // image's size.
                final Pixmap scaledPixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * 3 / 2, pixmap.getFormat());
                scaledPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());
                pixmap.dispose();
                // Textures are made on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The texture takes its own copy of the pixels, so the pixmap is freed
                        // right after.
                        Texture texture = new Texture(scaledPixmap);
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        scaledPixmap.dispose();
                        spriteList.set(index, new Sprite(texture));
                    }
                });
            }
        }).start();
    }
}
