import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/* Saturn.java
 *
 *      Simulate formation and orbit of Saturn's rings
 *
 ----------------------------------------------------------- */
public class Saturn extends JFrame implements Runnable, ActionListener  {

    //  Basic definitions
    static final int SIZEX = 600;
    static final int SIZEY = 525;

    //  Control flags
    volatile boolean orbit, pause;

    //  Run thread
    Thread runner;

    //  All variables for computations
    int num_rings, num_particles, num_step;
    double saturn_mass, titan_mass, titan_orbit, density;
    double titan_x, titan_y, titan_vx, titan_vy, titan_ax, titan_ay;
    double saturn_x, saturn_y, saturn_vx, saturn_vy, saturn_ax, saturn_ay;
    double ring_beg, ring_end, tstep, time, vel, bigG, saturn_radius, titan_radius;
    double gauss_s, gauss_t;

    //  GUI parameters
    Font fontMain = new Font("Monaco",Font.PLAIN, 14);
    Color back  = new Color(80,80,220);
    Color fore  = new Color(0,0,0);
    Color scrn  = new Color(205,205,245);
    Color butn  = new Color(128,128,230);
    Color scrf  = new Color(0,0,0);
    Color butf  = new Color(0,0,0);
    int  tilex  = SIZEX;
    int  tiley  = SIZEY;

    //  GUI objects
    Picture screen = new Picture(this);
    JButton setprg = new JButton("Reset");
    JButton runprg = new JButton("Run");
    JButton pseprg = new JButton("Pause");
    JButton stpprg = new JButton("Stop");
    JTextField tsaturn_mass = new JTextField(8);
    JTextField ttitan_mass  = new JTextField(8);
    JTextField tdensity     = new JTextField(8);
    JTextField tring_beg    = new JTextField(8);
    JTextField tring_end    = new JTextField(8);
    JTextField tnum_rings  = new JTextField(8);
    JTextField ttstep       = new JTextField(8);
    JTextField tnum_particles     = new JTextField(8);

    GridBagLayout grd = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    //  Ring layout and particle position, velocity and acceleration arrays
    int num_per_ring[];
    double ring_radii[];
    double rx[], ry[], vx[], vy[], ax[], ay[];
    boolean lost[];       // lost particles - absorbed by Titan

    //  Constructor
    public Saturn() {

        super("Saturn's Rings");

        //  Set size and default close button
        setSize(tilex+25, tiley);
        setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        //  Get content pane
        Container world = getContentPane();

        //  Set up grid bag
        world.setBackground(back);
        world.setForeground(fore);
        world.setFont(fontMain);
        world.setLayout(grd);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;

        //  Fill in the grid bag objects
        int g = 0;
        fix(new JLabel("Select options:",SwingConstants.LEFT),grd,gbc,0,g++,2,1);
        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);

        fix(new JLabel("Saturn mass:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tsaturn_mass.setForeground(scrf);
        tsaturn_mass.setBackground(scrn);
        fix(tsaturn_mass,grd,gbc,1,g++,1,1);
        tsaturn_mass.addActionListener(this);

        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("Titan mass:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        ttitan_mass.setForeground(scrf);
        ttitan_mass.setBackground(scrn);
        fix(ttitan_mass,grd,gbc,1,g++,1,1);
        ttitan_mass.addActionListener(this);

        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("No. Rings:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tnum_rings.setForeground(scrf);
        tnum_rings.setBackground(scrn);
        fix(tnum_rings,grd,gbc,1,g++,1,1);
        tnum_rings.addActionListener(this);

        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("Ring density:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tdensity.setForeground(scrf);
        tdensity.setBackground(scrn);
        fix(tdensity,grd,gbc,1,g++,1,1);
        tdensity.addActionListener(this);

        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("Ring start:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tring_beg.setForeground(scrf);
        tring_beg.setBackground(scrn);
        fix(tring_beg,grd,gbc,1,g++,1,1);
        tring_beg.addActionListener(this);

        //  A JTextField for the end of the ring range 
        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("Ring ends:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tring_end.setForeground(scrf);
        tring_end.setBackground(scrn);
        fix(tring_end,grd,gbc,1,g++,1,1);
        tring_end.addActionListener(this);

        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("Time step:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        ttstep.setForeground(scrf);
        ttstep.setBackground(scrn);
        fix(ttstep,grd,gbc,1,g++,1,1);
        ttstep.addActionListener(this);

        //  A JTextField for the number of particles in the ring(s) (output only)
        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        fix(new JLabel("No. Particles:",SwingConstants.LEFT),grd,gbc,0,g,1,1);
        tnum_particles.setForeground(scrf);
        tnum_particles.setBackground(back);
        fix(tnum_particles,grd,gbc,1,g++,1,1);
        tnum_particles.setEnabled(false);

        //  Control buttons
        fix(new JLabel(" ",SwingConstants.LEFT),grd,gbc,0,g++,1,1);
        runprg.setBackground(butn);
        runprg.setForeground(butf);
        fix(runprg,grd,gbc,0,g,1,1);
        runprg.addActionListener(this);

        pseprg.setBackground(butn);
        pseprg.setForeground(butf);
        fix(pseprg,grd,gbc,1,g++,1,1);
        pseprg.addActionListener(this);

        stpprg.setBackground(butn);
        stpprg.setForeground(butf);
        fix(stpprg,grd,gbc,0,g,1,1);
        stpprg.addActionListener(this);

        setprg.setBackground(butn);
        setprg.setForeground(butf);
        fix(setprg,grd,gbc,1,g++,1,1);
        setprg.addActionListener(this);

        //  Credit label
        fix(new JLabel("\u00A9 Alex Example 2011",SwingConstants.CENTER),grd,gbc,0,g++,2,1);

        //  Now define objects for the animation display
        screen.setSize(tilex, tiley);
        screen.setBackground(scrn);
        screen.setForeground(scrf);
        // The canvas weight equals its pixel size, against weight 1 for every control, so it takes
        // nearly all the extra space. It sits in column 2 and spans all g rows.
        gbc.weightx = tilex;
        gbc.weighty = tiley;
        fix(screen, grd, gbc,  2, 0, 1, g);
        setContentPane(world);

        start();
    }

    //  Main program
    public static void main(String[] args)  {

        //  Build a frame
        Saturn window = new Saturn();

        //  Let Java set up the size
        window.pack();

        //  Make our frame visible - it gets created but not displayed automatically
        window.setVisible(true);
    }

    // -------------------- Methods --------------------------------------

    //  Set starting parameters
    public void start() {
        orbit = false;
        if(runner!=null) try {runner.join();} catch (InterruptedException e){}
        num_step = 0;
        runner = null;
        pause = false;

        //  Our defaults
        saturn_mass     = 1000;
        saturn_radius   = 0.75;
        titan_radius    = 0.25;
        titan_mass      = 10.0;
        titan_orbit     = 10;
        // This makes G(M+m) equal 4π²·a³ for Titan's orbit radius a, so by Kepler's third law
        // Titan's period is one time unit. The defaults give 39478/1010 ≈ 39.09. bigG is set only
        // here; getValues recomputes just gauss_s and gauss_t.
        bigG            = Math.pow(2*Math.PI*titan_orbit,2.0)*titan_orbit / (saturn_mass+titan_mass);
        gauss_s         = bigG * saturn_mass;
        gauss_t         = bigG * titan_mass;
        num_rings       = 25;
        density         = 60;
        ring_beg        = 3;
        ring_end        = 6;
        // With the defaults, gauss_s ≈ 39087, so sqrt(3/39087) ≈ 0.00876 and tstep ≈ 0.001314.
        tstep           = 0.15 * Math.sqrt(ring_beg/gauss_s);  // base tstep on minimum orbit time
        // xx is 10 to the whole part of log10(100·saturn_mass), which is 1e5 for a mass of 1000.
        // The next line then truncates tstep to five decimals, so 0.001314 becomes 0.00131.
        double xx = Math.pow(10.0,(int)(Math.log(100*saturn_mass)/Math.log(10)));
        tstep = (int)(xx*tstep)/xx;

        //  Set up the ring in its initial state
        defineRing();
        setValues();
    }

    //  Get values from GUI objects
    private void getValues() {

        //  Get new values
        saturn_mass   = Double.valueOf(tsaturn_mass.getText()).doubleValue();
        titan_mass   = Double.valueOf(ttitan_mass.getText()).doubleValue();
        // Each field must parse as its type or a NumberFormatException escapes, and fields read
        // before the failing one keep their new values. The ring count must be an integer such as
        // 25, not 25.0.
        num_rings   = Integer.valueOf(tnum_rings.getText()).intValue();
        density     = Double.valueOf(tdensity.getText()).doubleValue();
        ring_beg    = Double.valueOf(tring_beg.getText()).doubleValue();
        // Rings start at least 1.33 Saturn radii out (0.9975 with radius 0.75) and end at most at
        // 95% of Titan's orbit radius (9.5 by default).
        ring_beg    = Math.max(ring_beg, 1.33*saturn_radius);
        ring_end    = Double.valueOf(tring_end.getText()).doubleValue();
        ring_end    = Math.min(ring_end, 0.95*titan_orbit);
        tstep      = Double.valueOf(ttstep.getText()).doubleValue();
        gauss_s         = bigG * saturn_mass;
        gauss_t         = bigG * titan_mass;

        //  Set up the ring in its initial state
        defineRing();
        setValues();
    }

    //  Set GUI object values
    private void setValues() {

        tsaturn_mass.setText(String.valueOf(saturn_mass));
        ttitan_mass.setText(String.valueOf(titan_mass));
        tnum_rings.setText(String.valueOf(num_rings));
        tdensity.setText(String.valueOf(density));
        tring_beg.setText(String.valueOf(ring_beg));
        tring_end.setText(String.valueOf(ring_end));
        ttstep.setText(String.valueOf(tstep));
        tnum_particles.setText(String.valueOf(num_particles));

        //  Repaint the screen here
        screen.repaint();
    }

    //  Disable GUI entries (while running)
    private void disableEntries() {
        // This swaps the shared scrn colour; enableEntries restores the starting RGB.
        scrn  = back;
        tsaturn_mass.setEnabled(false);
        tsaturn_mass.setBackground(scrn);
        ttitan_mass.setEnabled(false);
        ttitan_mass.setBackground(scrn);
        tnum_rings.setEnabled(false);
        tnum_rings.setBackground(scrn);
        tdensity.setEnabled(false);
        tdensity.setBackground(scrn);
        tring_beg.setEnabled(false);
        tring_beg.setBackground(scrn);
        tring_end.setEnabled(false);
        tring_end.setBackground(scrn);
        ttstep.setEnabled(false);
        ttstep.setBackground(scrn);
    }

    //  (Re)enable GUI entries (when not running)
    private void enableEntries() {
        scrn  = new Color(205,205,245);
        tsaturn_mass.setEnabled(true);
        tsaturn_mass.setBackground(scrn);
        ttitan_mass.setEnabled(true);
        ttitan_mass.setBackground(scrn);
        tnum_rings.setEnabled(true);
        tnum_rings.setBackground(scrn);
        tdensity.setEnabled(true);
        tdensity.setBackground(scrn);
        tring_beg.setEnabled(true);
        tring_beg.setBackground(scrn);
        tring_end.setEnabled(true);
        tring_end.setBackground(scrn);
        ttstep.setEnabled(true);
        ttstep.setBackground(scrn);
    }

    //  Routine to make life easier by filling in grid bag numbers (so that errors don't occur)
    private void fix( Component cj, GridBagLayout grd, GridBagConstraints gbc,
                    int gx, int gy, int gw, int gh ){
        // One gbc is shared by all calls. setConstraints stores a copy, so later changes do not
        // alter components already added.
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.ipadx = 2;
        gbc.ipady = 2;
        grd.setConstraints(cj,gbc);
        this.getContentPane().add(cj);
    }

    //  Set up a tortured ring system
    private void defineRing() {

        //  Number of particles in each ring (segment)
        num_per_ring = new int[num_rings];
        ring_radii   = new double[num_rings];

        //  Initial titan starting position and velocity (a circular orbit)
        titan_x  = titan_orbit * saturn_mass/(saturn_mass+titan_mass);
        titan_y  = 0.0;
        titan_vx = 0.0;
        titan_vy = saturn_mass / Math.sqrt((saturn_mass+titan_mass)*titan_orbit/bigG);

        //  Ditto for saturn initial position and velocity
        saturn_x  = -titan_orbit * titan_mass/(saturn_mass+titan_mass);
        saturn_y  = 0.0;
        saturn_vx = 0.0;
        saturn_vy = -titan_mass / Math.sqrt((saturn_mass+titan_mass)*titan_orbit/bigG);

        //  Determine ring segments
        ring_radii[0] = ring_beg;
        // With the defaults, gap is 3/24 = 0.125. A single ring divides by zero here, but the loop
        // below then never reads gap. Zero rings fails at ring_radii[0].
        double gap = (ring_end-ring_beg)/(num_rings-1);

        //  Find number of particles
        num_per_ring[0] = (int)(ring_beg*density);
        int total = num_per_ring[0];
        for(int l=1; l<num_rings; l++) {

            //  Number of particles in this ring
            ring_radii[l] = ring_radii[0] + gap * l;
            num_per_ring[l] = (int)(ring_radii[l] * density);
            total += num_per_ring[l];
        }

        //  Allocate memory for arrays
        rx = new double[total];
        ry = new double[total];
        vx = new double[total];
        vy = new double[total];
        ax = new double[total];
        ay = new double[total];
        lost = new boolean[total];
        num_particles = total;

        //  Find initial positions and velocities around each ring
        int l2 = 0;   
        for(int l=0; l<num_rings; l++) {

            //  Make sure some of the particles are offset
            double offset = Math.random();

            //  Circular orbit velocity at this ring position
            vel = Math.sqrt(gauss_s/ring_radii[l]);

            //  Store these in the arrays at the proper indexes
            double alpha = 2*Math.PI/num_per_ring[l];
            for(int l3=0; l3<num_per_ring[l]; l3++) {
                double angle = alpha * l3 + offset;
                // Rings are centred on Saturn's starting position. l2 runs through all rings in
                // order and ends at num_particles.
                rx[l2] = ring_radii[l]*Math.cos(angle) + saturn_x;
                ry[l2] = ring_radii[l]*Math.sin(angle) + saturn_y;
                vx[l2] = -vel*Math.sin(angle) + saturn_vx;
                vy[l2] = vel*Math.cos(angle) + saturn_vy;
                l2++;
            }
        }

        for(int l=0; l<num_particles; l++) {
            lost[l] = false;
        }
    }

    //  Compute forces on all portions of the ring
    private void forces() {

        //  First, get force of Titan on Saturn, etc
        double rx1 = titan_x - saturn_x;
        double ry1 = titan_y - saturn_y;
        // r1 holds 1/|d|³, so each acceleration below is an inverse-square pull along d. Saturn
        // and Titan attract each other, while particles feel both bodies and pull on neither.
        double r1  = 1.0 / Math.pow(Math.sqrt(rx1*rx1+ry1*ry1),3.0);
        titan_ax =  -gauss_s * r1 * rx1;
        titan_ay =  -gauss_s * r1 * ry1;
        saturn_ax =  gauss_t * r1 * rx1;
        saturn_ay =  gauss_t * r1 * ry1;

        //  Loop over extended ring
        for(int l=0; l<num_particles; l++) {

            //  Relative to Titan
            rx1 = rx[l] - titan_x;
            ry1 = ry[l] - titan_y;
            r1  = Math.sqrt(rx1*rx1+ry1*ry1);

            //  If this particle is too close to Titan, then it's absorbed
            if(r1<=titan_radius)
                lost[l] = true;

            //  Compute force of Titan
            r1 = Math.pow(r1,3.0);  	
            ax[l] =  ( -gauss_t / r1 ) * rx1;
            ay[l] =  ( -gauss_t / r1 ) * ry1;

            //  Now, get force of Saturn
            double rx2 = rx[l] - saturn_x;
            double ry2 = ry[l] - saturn_y;
            double r2  = Math.pow(Math.sqrt(rx2*rx2+ry2*ry2),3.0);        
            ax[l] -=  ( gauss_s / r2 ) * rx2;
            ay[l] -=  ( gauss_s / r2 ) * ry2;
        }
    }

    //  Most simple verlet step advance
    private void verlet(boolean predict) {

        //  First predict new positions
        if(predict) {

            //  Titan's new position (and velocity at mid time step)
            titan_vx  += 0.5 * tstep * titan_ax;
            titan_vy  += 0.5 * tstep * titan_ay;
            titan_x += tstep * titan_vx;
            titan_y += tstep * titan_vy;

            //  ... do the same for Saturn
            saturn_vx  += 0.5 * tstep * saturn_ax;
            saturn_vy  += 0.5 * tstep * saturn_ay;
            saturn_x += tstep * saturn_vx;
            saturn_y += tstep * saturn_vy;
    
             //   ... and all particles
            for(int l=0; l<num_particles; l++) {

                //  If lost, put it with Titan
                if(lost[l]) {
                    // Lost particles ride along with Titan and get no velocity update.
                    rx[l] = titan_x;
                    ry[l] = titan_y;
                } else {
                    vx[l]  += 0.5 * tstep * ax[l];
                    vy[l]  += 0.5 * tstep * ay[l];
                    rx[l]  += tstep * vx[l];
                    ry[l]  += tstep * vy[l];
                }
            }
        } else {

            //  Now "correct" the velocities based on the new forces
            titan_vx  += 0.5 * tstep * titan_ax;
            titan_vy  += 0.5 * tstep * titan_ay;
            saturn_vx  += 0.5 * tstep * saturn_ax;
            saturn_vy  += 0.5 * tstep * saturn_ay;
            for(int l=0; l<num_particles; l++) {
                if(lost[l]==false) {
                    vx[l] += 0.5 * tstep * ax[l];
                    vy[l] += 0.5 * tstep * ay[l];
                }
            }
        }
    }

    //  Run the simulation as a separate thread
    public void run() {

        while(orbit==true) {

            // time is taken before the step, so the display shows the time at the start of the
            // step just taken.
            time = tstep*num_step;
            // The order predict, forces, correct is what the Verlet scheme needs. Swapping any two
            // calls kicks with accelerations from the wrong positions.
            verlet(true);
            forces();
            verlet(false);

            //  Pause briefly, then refresh the display
            try {Thread.sleep(10);} catch (InterruptedException e){}
            screen.repaint();
            num_step++;
        } 
    }

    //  Stop and reset the simulation
    public void stop() {
        num_step = -1;
        orbit = false;
        // Let the run thread finish its step before the rings are rebuilt under it
        if(runner!=null) try {runner.join();} catch (InterruptedException e){}
        runner = null;
        enableEntries();
        defineRing();
    }

    //  Handle button presses and text entries
    public void actionPerformed(ActionEvent e) {

        //  If we're interrupting with a text change, save the new choice
        if(e.getSource() instanceof JTextField)  {
            getValues();
            // The time step is always recomputed from the inner ring radius after any field entry,
            // so a typed time step is replaced.
            tstep = 0.15 * Math.sqrt( ring_radii[0] / gauss_s);  // base tstep on minimum orbit time
            double xx = Math.pow(10.0,(int)(Math.log(100*saturn_mass)/Math.log(10)));
            tstep = (int)(xx*tstep)/xx;
            setValues();
        }

        String command = e.getActionCommand();

        //  Reset button - re-initialize
        if ( command.equals("Reset") )  {
            // start() clears orbit and pause, and waits for a running thread to end its step.
            start();
            enableEntries();
        }

        //  Run button - just set the orbit flag and let 'er rip
        else if ( command.equals("Run") )  {
            // Run is ignored while paused or already running; resuming goes through Pause.
            if((pause==false)&&(orbit==false)) {
                setValues();
                // Accelerations must match the current positions before the first half kick in
                // run().
                forces();
                orbit=true;
                disableEntries();
                runner = new Thread(this);
                runner.start();
            }
        }

        //  Pause button - set pause button (and plotting flag)
        else if ( command.equals("Pause") )  {
            if(pause==true) {
                try {runner.join();} catch (InterruptedException ex){}
                pause = false;
                orbit = true;
                // Joining the old thread keeps two from stepping. Resuming needs no forces()
                // call because the stored accelerations still match the positions.
                runner = new Thread(this);
                runner.start(); 
            } else if(orbit==true) {
                pause = true;
                orbit = false;
            }
        }

        //  Stop button - stop dead in our tracks
        else  if ( command.equals("Stop") )  {
            // Stop is ignored while paused.
            if(pause==false)
                stop();
        }
    }
}
