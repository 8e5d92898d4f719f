/*
 * Loads an image resource found through a given class and shows it on a Swing label, or shows a
 * text message instead when the resource is missing.
 */
package com.st.microxplorer.plugins.ip.gpio.util;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImageIconManagement {
    final static Logger log = LogManager.getLogger (ImageIconManagement.class.getName());

    
    public static void updateLabel( Class c, JLabel lb, String path, String name) {
        // Path and name are joined with no separator, so path must already end with one.
        ImageIcon icon = ImageIconManagement.createImageIcon(c,path + name);        
        lb.setIcon(icon);
        
        // Clearing the text leaves only the icon; with a null icon the label shows the message
        // alone.
        if (icon != null) {
            lb.setText(null);            
        } else { //no image found
            lb.setText("Image not found");
        }
    }
    
    
    private static ImageIcon createImageIcon(Class c, String path) {
        // A relative path resolves against the class's package, a leading slash against the
        // classpath root.
        URL imgURL = c.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            log.error("Couldn't find file: " + path);
        }
            return null;        
    }
}
