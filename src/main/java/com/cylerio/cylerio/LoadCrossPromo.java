/*
 * Downloads a promotion list and fills three parallel lists (links, texts and sprites), one entry
 * per ITEM element. The constructor fetches promo.xml on the calling thread. Each image then
 * downloads on its own thread and is scaled, then turned into a texture on the render thread,
 * where it fills the sprite slot reserved for it. ADSCOUNT sets Parameters.CROSSPROMO_COUNT. An
 * I/O error leaves the lists holding whatever was added before it.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class LoadCrossPromo {

    ArrayList<String> linksList = new ArrayList<String>();
    ArrayList<String> textList = new ArrayList<String>();
    ArrayList<Sprite> spriteList = new ArrayList<Sprite>();
    // Base address of the promotion server, set by the property crosspromo.url.
    String promoUrl = System.getProperty("crosspromo.url", "http://203.0.113.10/crossPromo/");

    /**
     * Construction waits for the XML download, because loadXML runs synchronously.
     */
    LoadCrossPromo(){
        loadXML();
    }



    void loadXML(){

        try {

            // promoUrl must end with a slash for these concatenations to form a path; the default
            // does.
            URL url = new URL(promoUrl + "promo.xml");
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            XmlReader xmlReader = new XmlReader();
            XmlReader.Element xmlElement = xmlReader.parse(new InputStreamReader(url.openStream()));


            Iterator<XmlReader.Element> levelIterator = xmlElement.getChildrenByName("ITEM").iterator();

            while (levelIterator.hasNext()){
                XmlReader.Element levelElement = levelIterator.next();
                // Element.get throws a GdxRuntimeException when a child is missing, and only the
                // two I/O exceptions are caught below, so a missing child propagates out of the
                // constructor.
                linksList.add(levelElement.get("LINK"));
                textList.add(levelElement.get("TEXT"));
                loadImage(levelElement.get("IMAGENAME"));
            }
            // This is read after the loop, so items already added stay even if ADSCOUNT is missing
            // or not a number.
            Parameters.CROSSPROMO_COUNT = Integer.parseInt(xmlElement.get("ADSCOUNT"));

            in.close();

        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
    }

    void loadImage(final String imageName){
        // Each sprite keeps its item's place, in line with linksList; null until loaded.
        final int index = spriteList.size();
        spriteList.add(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Download into a buffer that doubles when full; 0 bytes means the download failed
                byte[] data = new byte[1024000];

                InputStream in = null;
                int numBytes = 0;
                try {

                    final HttpURLConnection conn = (HttpURLConnection)(new URL(promoUrl + imageName)).openConnection();

                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(true);
                    conn.connect();
                    in = conn.getInputStream();

                    do {
                        // The buffer grows before a read whenever it is full, so each read has
                        // room. For example, after 1,024,000 bytes it doubles to 2,048,000.
                        if (numBytes == data.length) data = Arrays.copyOf(data, data.length * 2);
                        int n = in.read(data, numBytes, data.length-numBytes);
                        if (n==-1) break;
                        numBytes += n;

                    } while (true);

                }catch (Exception e){
                    // Any failure mid-download discards partial data by resetting the count.
                    numBytes = 0;

                } finally {
                    StreamUtils.closeQuietly(in);

                }
                // On failure the reserved slot stays null.
                if (numBytes == 0){
                    return;
                }
                final Pixmap pixmap = new Pixmap(data, 0 , numBytes);
                // The image is stretched to the screen width with a 3:2 height whatever its own
                // shape; a 720-wide screen gives 720×1080.
                int pHeight = Gdx.graphics.getWidth()*3/2;
                final Pixmap scaledPixmap =new Pixmap(Gdx.graphics.getWidth(), pHeight, pixmap.getFormat());
                scaledPixmap.drawPixmap(pixmap,0,0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());
                pixmap.dispose();
                // Textures need the GL thread, so creation is posted to run there on a later
                // frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        final Texture texture =  new Texture(scaledPixmap);
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        scaledPixmap.dispose();
                        // Setting by index keeps sprites aligned with linksList even when
                        // downloads finish out of order.
                        spriteList.set(index, createScaledSprite(texture));
                    }
                });

            }
        }).start();
    }

    /**
     * Wraps the whole texture in a sprite at the texture's size, with linear filtering.
     */
    public static Sprite createScaledSprite(Texture texture){
        Sprite nSprite = new Sprite(texture);
        nSprite.getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        return nSprite;
    }
}
