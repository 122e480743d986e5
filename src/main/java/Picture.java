import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Picture.java
 *
 *      This class provides an animation of overall results */

class Picture extends Canvas {
    Saturn home;
    Image offscreenImg;     // buffer for scratch graphics (double buffer)
    Graphics offscreenG;    // graphics
    double scale;

    public Picture(Saturn home) {
         super();
         this.home = home;
         addComponentListener(new GUIScreenSizer());
   }

    /**
     * Painting straight over skips the default background clear. The offscreen image covers the
     * whole canvas, so nothing stale is left and the flicker of a clear is avoided.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {

        //  Set up the image sizes
        home.tilex = this.getSize().width;
        home.tiley = this.getSize().height;
        // A fresh buffer of the current size is made on every paint, so a resize needs no extra
        // handling here.
        offscreenImg = createImage(home.tilex,home.tiley);
        offscreenG = offscreenImg.getGraphics();
        offscreenG.setColor(Color.black);
        offscreenG.fillRect(0,0,home.tilex,home.tiley);

        //  Determine scale such that 90 percent of Titan's orbit fills our window
        scale =  0.45*home.tiley / home.titan_orbit;

        //  Draw a representation of Saturn
        int sx = (int)(scale*home.saturn_radius);
        offscreenG.setColor(Color.yellow);
        // fillOval takes the top-left corner, so the radius is subtracted to centre the disc. y is
        // subtracted because screen y grows downward.
        int ssx = home.tilex/2 - sx + (int)(scale*home.saturn_x);
        int ssy = home.tiley/2 - sx - (int)(scale*home.saturn_y);
        offscreenG.fillOval(ssx,ssy,2*sx,2*sx);

        //  Draw a representation of Titan
        int tsx = (int)(scale*home.titan_radius);
        offscreenG.setColor(Color.white);
        int tsxx = home.tilex/2 - tsx + (int)(scale*home.titan_x);
        int tsxy = home.tiley/2 - tsx - (int)(scale*home.titan_y);
        offscreenG.fillOval(tsxx,tsxy,2*tsx,2*tsx);

        //  Plot the disk particles
        offscreenG.setColor(Color.yellow);
        if(home.num_rings > 0) {
            for(int l=0; l<home.num_particles; l++) {
                if(home.lost[l]==false) {
                    int rxx = home.tilex/2 - 1 + (int)(scale*home.rx[l]);
                    int rxy = home.tiley/2 - 1 - (int)(scale*home.ry[l]);
                    offscreenG.fillOval(rxx,rxy,2,2);
                }
            }
        }

        offscreenG.setColor(Color.white);
        // Truncates to three decimals, so 12.34567 shows as 12.345.
        double time = (int)(home.time * 1000.0)/1000.0;
        String sstring = "Time: "+Double.toString(time);
        offscreenG.drawString(sstring,10,home.tiley-5);
        offscreenG.dispose();

        g.drawImage(offscreenImg, 0, 0, this);
    }

    //  Component listener to resize the GUI screen and force a repaint
    class GUIScreenSizer extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            Dimension ds = ((Component) e.getSource()).getSize();
            home.tilex = ds.width;
            home.tiley = ds.height;
            repaint();
        }
    }
}
