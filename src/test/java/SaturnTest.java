/*
 * JUnit tests that drive the Saturn window through its text fields and buttons and check the
 * simulation by reading the window's fields directly. JUnit builds a fresh test instance, and so a
 * fresh window, for each test, and tearDown ends the run and disposes the window. The helpers work
 * together: enter stands in for typing and pressing Enter, waitForTime polls the simulation clock
 * that the runner thread advances, and pressAndWait waits for that thread to end. Positions are
 * compared only after pressAndWait returns, so no step is under way while they are read.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/* SaturnTest.java
 *
 *      One test for each job of the Saturn window, driven through its buttons and fields
 *
 ----------------------------------------------------------- */
public class SaturnTest {

    Saturn s = new Saturn();

    @After
    public void tearDown() throws InterruptedException {
        s.orbit = false;
        // runner is null when the test never pressed Run, and the join is bounded so that a stuck
        // thread cannot hang the suite.
        if(s.runner != null)
            s.runner.join(5000);
        s.dispose();
    }

    //  Type a value and press Enter
    void enter(JTextField field, String text) {
        field.setText(text);
        // postActionEvent fires the field's action listeners as Enter would, on the calling
        // thread, so a parse exception reaches the test.
        field.postActionEvent();
    }

    //  Wait (bounded) until the simulation time passes t
    void waitForTime(double t) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // The loop ends only once time is strictly greater than t, and any wait longer than 30
        // seconds fails.
        while(s.time <= t) {
            assertTrue("time stuck at " + s.time, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    //  Press Pause, Stop or Reset and wait for the simulation thread to finish its step
    void pressAndWait(JButton button) throws InterruptedException {
        // The thread is taken before the click so the join waits on the one that was running; a
        // run must already be started or old is null.
        Thread old = s.runner;
        button.doClick(0);
        old.join(5000);
        assertFalse(old.isAlive());
    }

    @Test
    public void startShowsDefaults() {
        assertEquals("1000.0", s.tsaturn_mass.getText());
        assertEquals("10.0", s.ttitan_mass.getText());
        assertEquals("25", s.tnum_rings.getText());
        assertEquals("60.0", s.tdensity.getText());
        assertEquals("3.0", s.tring_beg.getText());
        assertEquals("6.0", s.tring_end.getText());
        assertEquals("0.00131", s.ttstep.getText());
        assertEquals("6744", s.tnum_particles.getText());
    }

    @Test
    public void entriesRebuildRingsAndLimitThem() {
        // The time step is typed but not entered, so rebuilding the rings puts back 0.00131, and
        // 10 rings give 2698 particles.
        s.ttstep.setText("0.5");
        enter(s.tnum_rings, "10");
        assertEquals("2698", s.tnum_particles.getText());
        assertEquals("0.00131", s.ttstep.getText());

        // The ring edges 0.5 and 20 are held to 0.9975 and 9.5.
        s.tring_beg.setText("0.5");
        enter(s.tring_end, "20");
        assertEquals("0.9975", s.tring_beg.getText());
        assertEquals("9.5", s.tring_end.getText());
    }

    @Test(expected = NumberFormatException.class)
    public void ringCountMustBeAnInteger() {
        // A ring count written as "25.0" is rejected, so the count must be a plain integer.
        enter(s.tnum_rings, "25.0");
    }

    @Test
    public void runCompletesTitanOrbitInOneTimeUnit() throws InterruptedException {
        double x0 = s.titan_x;
        s.runprg.doClick();
        // Run disables the entry fields.
        assertFalse(s.tsaturn_mass.isEnabled());
        waitForTime(0.1);
        // By time 0.1 Titan is more than 3 from its start, and by 1.0 it is back within 0.5, so
        // one orbit takes one time unit.
        assertTrue(Math.hypot(s.titan_x - x0, s.titan_y) > 3);
        waitForTime(1.0);
        pressAndWait(s.pseprg);
        assertEquals(0, Math.hypot(s.titan_x - x0, s.titan_y), 0.5);
    }

    @Test
    public void pauseHoldsAndIgnoresRunAndStop() throws InterruptedException {
        s.runprg.doClick();
        waitForTime(0.01);
        pressAndWait(s.pseprg);
        double x = s.titan_x, t = s.time;
        // While paused, Run and Stop change nothing: orbit stays false, the fields stay disabled,
        // and position and time hold for 50 ms.
        s.runprg.doClick();
        s.stpprg.doClick();
        Thread.sleep(50);
        assertFalse(s.orbit);
        assertFalse(s.tsaturn_mass.isEnabled());
        assertEquals(x, s.titan_x, 0);
        assertEquals(t, s.time, 0);

        // A second Pause resumes the run, so time passes t and Titan moves again.
        s.pseprg.doClick();
        waitForTime(t);
        assertTrue(s.titan_x != x);
    }

    @Test
    public void stopPutsEverythingBackAndKeepsEntries() throws InterruptedException {
        s.tdensity.setText("1");
        // With density 1 and 2 rings there are 9 particles: the first 3 lie at radius 3.0 and the
        // other 6 at radius 6.0.
        enter(s.tnum_rings, "2");
        double x0 = s.titan_x;
        s.runprg.doClick();
        waitForTime(0.05);
        pressAndWait(s.stpprg);

        assertTrue(s.tsaturn_mass.isEnabled());
        assertEquals(x0, s.titan_x, 0);
        assertEquals(0, s.titan_y, 0);
        assertEquals("2", s.tnum_rings.getText());
        assertEquals("1.0", s.tdensity.getText());
        assertEquals(9, s.num_particles);
        for(int l=0; l<s.num_particles; l++) {
            double r = Math.hypot(s.rx[l] - s.saturn_x, s.ry[l] - s.saturn_y);
            assertEquals(l < 3 ? 3.0 : 6.0, r, 1e-9);
        }

        //  Stop pressed while a long step is under way
        enter(s.tdensity, "300000");
        double vy0 = s.titan_vy;
        s.runprg.doClick(0);
        Thread.sleep(300);
        pressAndWait(s.stpprg);
        assertEquals(x0, s.titan_x, 0);
        assertEquals(vy0, s.titan_vy, 0);
    }

    @Test
    public void resetBringsDefaultsBack() throws InterruptedException {
        double x0 = s.titan_x, vy0 = s.titan_vy;
        s.tsaturn_mass.setText("500");
        s.tdensity.setText("60000");
        enter(s.tnum_rings, "10");
        s.runprg.doClick();
        Thread.sleep(300);
        // Reset is pressed during a run with changed mass, density and ring count, and it must
        // bring back the default entries and Titan's start.
        pressAndWait(s.setprg);

        assertEquals(x0, s.titan_x, 0);
        assertEquals(vy0, s.titan_vy, 0);
        assertTrue(s.tnum_rings.isEnabled());
        assertEquals("1000.0", s.tsaturn_mass.getText());
        assertEquals("25", s.tnum_rings.getText());
        assertEquals("0.00131", s.ttstep.getText());
        assertEquals("6744", s.tnum_particles.getText());
    }

    @Test
    public void particleReachingTitanIsLostAndRidesWithIt() throws Exception {
        s.rx[0] = s.titan_x;
        s.ry[0] = s.titan_y;
        s.runprg.doClick();
        // Lost is set as soon as Run is pressed, before time has advanced.
        assertTrue(s.lost[0]);
        waitForTime(0.01);
        pressAndWait(s.pseprg);
        assertEquals(s.titan_x, s.rx[0], 0);
        assertEquals(s.titan_y, s.ry[0], 0);

        //  Not drawn: Titan's centre stays white
        s.pack();
        BufferedImage img = paint();
        // The canvas origin sits at the image centre and y points up, hence the minus sign.
        int cx = img.getWidth()/2 + (int)(s.screen.scale*s.titan_x);
        int cy = img.getHeight()/2 - (int)(s.screen.scale*s.titan_y);
        assertEquals(Color.white.getRGB(), img.getRGB(cx, cy));
    }

    //  Paint the canvas into an image of its size, on the event thread where the window's own
    //  repaints and resizes run too
    BufferedImage img;
    BufferedImage paint() throws Exception {
        // invokeAndWait blocks until painting ends; the image is kept in a field because the
        // lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> {
            img = new BufferedImage(s.screen.getWidth(), s.screen.getHeight(),
                                    BufferedImage.TYPE_INT_RGB);
            s.screen.paint(img.getGraphics());
        });
        return img;
    }

    //  Saturn yellow at the centre, Titan white to the right, particles yellow between, else black
    void checkPicture() throws Exception {
        BufferedImage img = paint();
        int w = img.getWidth(), h = img.getHeight();
        // Titan's orbit radius fills 45% of the height: with h = 400, it spans 180 pixels.
        double scale = 0.45*h / s.titan_orbit;
        int sx = w/2 + (int)(scale*s.saturn_x);
        int tx = w/2 + (int)(scale*s.titan_x);
        assertEquals(Color.yellow.getRGB(), img.getRGB(sx, h/2));
        assertEquals(Color.white.getRGB(), img.getRGB(tx, h/2));
        int ringPixels = 0;
        for(int x=0; x<w; x++) {
            for(int y=0; y<h-20; y++) {
                double rs = Math.hypot(x - sx, y - h/2);
                double rt = Math.hypot(x - tx, y - h/2);
                // The planet disks, plus a one-pixel margin, are skipped because their edge pixels
                // may be blended; the bottom 20 rows are not checked.
                if(rs <= scale*s.saturn_radius + 1 || rt <= scale*s.titan_radius + 1)
                    continue;
                if(img.getRGB(x, y) == Color.yellow.getRGB()) {
                    // Any other yellow pixel must lie in the ring band, within 3 pixels.
                    assertTrue(rs > scale*s.ring_beg - 3 && rs < scale*s.ring_end + 3);
                    ringPixels++;
                } else {
                    assertEquals(x+","+y, Color.black.getRGB(), img.getRGB(x, y));
                }
            }
        }
        assertTrue(ringPixels > 1000);
    }

    @Test
    public void pictureDrawsSystemScaledToHeight() throws Exception {
        s.pack();
        checkPicture();
        int h = s.screen.getHeight();
        // Enlarging the window must enlarge the canvas, and the picture must rescale to the new
        // height.
        s.setSize(s.getWidth() + 200, s.getHeight() + 200);
        s.validate();
        assertTrue(s.screen.getHeight() > h + 100);
        checkPicture();
    }
}
