/*
 * Turns an encoded route into a band around it. input converts the width and margins to degrees
 * and decodes a comma-separated point list into an absolute polyline, process builds the hull from
 * that polyline, and output turns the hull into a DM5 string. The three calls share m_Polyline,
 * m_BandHull and the width and margin fields, so they must run in that order on one instance, as
 * main does. A one-point route gets a rectangle built here; longer routes are simplified and
 * passed to Bandhull.getCompositeHull.
 */
package com.fenvovel.j2me.server.bandhull;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * @description Builds a band hull around a route polyline
 */
public class SurroundRoute
{
    private String PARAM_WIDTH = "WIDTH";
    private String PARAM_ORIG_MARGIN   = "OMARGIN";
    private String PARAM_DEST_MARGIN   = "DMARGIN";
    private String PARAM_LIST_POINT    = "VR";
    
    private final double EARTH_RADIUS_METER = 6378137;
    private final double PI = 3.141592653589793;
    private final double ANGLE_R2D = 57.29577951308232; /// Radian to degree
    private final double DEGREE_PER_METER = 8.983152841195214e-06; /// unit: degree
    
    private final double DEFAULT_BAND_WIDTH = 0.008983152841195214; /// 1000 m in degree
    private final double DEFAULT_ORIG_MARGIN = 0.004491576420597607; /// 500 m in degree
    private final double DEFAULT_DEST_MARGIN = 0.004491576420597607; /// 500 m in degree
    /// Maximum tolerance between simplified polyline and original one
    private final double MAX_TOLERANCE_DIST = 0.0004491576420597607;
    /// units : scale factor
    public static final double ANGLE_SCALE_FACTOR = 100000;
    /// Default size of polyline
    private int DEFAULT_POINT_NUM = 16;
    private double m_dWidth; /// unit : degree
    private double m_dOMargin; /// unit : degree
    private double m_dDMargin; /// unit : degree
    private String m_VR;
    /**
     * Route points as Point objects in degrees, first point absolute; filled by input and read by
     * process.
     */
    private ArrayList m_Polyline;
    /**
     * Hull corners written by process and read by output.
     */
    private ArrayList m_BandHull;
    
    public SurroundRoute()
    {
    	m_Polyline = new ArrayList( DEFAULT_POINT_NUM );
    	m_BandHull = new ArrayList( DEFAULT_POINT_NUM );
    
    	m_dWidth  = DEFAULT_BAND_WIDTH;
    	m_dOMargin  = DEFAULT_ORIG_MARGIN;
    	m_dDMargin  = DEFAULT_DEST_MARGIN;
    }
    
    
    /**
     * Widths and margins are in meters; zero or negative keeps the current value. Returns false
     * for a null or empty list or a point count that does not match the tokens; a non-numeric
     * token throws NumberFormatException.
     */
    public boolean input( double dWidth,
    					 double dOMargin,
    					 double dDMargin,
    					 String VR )
    {
    	boolean bOMarginHasInput = false;
    	boolean bDMarginHasInput = false;
    	    	 
        /// preprocess input parameters
        if (dWidth > 0.0)
        {
            /// Convert to unit : degree
            m_dWidth = dWidth;
            // Example: 1000 m times DEGREE_PER_METER gives 0.008983152841195214, the same as
            // DEFAULT_BAND_WIDTH.
            m_dWidth *= DEGREE_PER_METER;
            if (!bOMarginHasInput)
            {
                // Both margins first become half the new width; the blocks below run later, so a
                // positive margin argument still overrides this.
                m_dOMargin = m_dWidth*0.5;
            }
            if (!bDMarginHasInput)
            {
                m_dDMargin = m_dWidth*0.5;
            }
        }
        if (dOMargin > 0.0)
        {
            /// Convert to unit : degree
            m_dOMargin = dOMargin;
            m_dOMargin *= DEGREE_PER_METER;
            bOMarginHasInput = true;
        }
        if (dDMargin > 0.0)
        {
            /// Convert to unit : degree
            m_dDMargin = dDMargin;
            m_dDMargin *= DEGREE_PER_METER;
            bDMarginHasInput = true;
        }
       
        m_VR = VR;
       
        int pointsize = 0;
        String listPoints[] = null;
        if ( m_VR != null && m_VR.length() != 0 )
        {
           
           StringTokenizer st = new StringTokenizer( m_VR, "," );
           if( st.hasMoreTokens() )
           {
        		// The first token is the point count; each point then takes two more tokens.
        		pointsize = Integer.parseInt( st.nextToken() );   
           }
           // countTokens counts only what is left after the count token, so "2,10,20,30" fails
           // here because 3/2 is 1, less than 2.
           if ( pointsize < 0 || pointsize > st.countTokens() / 2 )
           {
             return false;
           }
           listPoints = new String[pointsize * 2];
           int i = 0;

           while ( st.hasMoreTokens() )
        	 {
               // More tokens than the count allows also fails, e.g. "1,10,20,30" stops at its
               // third value.
               if ( i >= pointsize * 2)
               {
                 return false;
               }
               listPoints[i++] = st.nextToken();
           }

           // The length is always twice the count, so this only rejects a count of zero.
           if (listPoints.length < 2 || listPoints.length % 2 != 0)
           {
             return false;
           }
          
        }
        else
        {
           return false;
        }
        
        
        double point_x = 0, point_y = 0;
        Point delta = new Point();
        for ( int i = 0; i < pointsize; i++)
        {
    		// Each pair holds y first, then x, both scaled down by ANGLE_SCALE_FACTOR; in main,
    		// 3738018 becomes y 37.38018.
    		delta.y = Double.parseDouble( listPoints[2*i] );
    		delta.y /= ANGLE_SCALE_FACTOR;  
    		
    		delta.x = Double.parseDouble( listPoints[2*i + 1] );
    		delta.x /= ANGLE_SCALE_FACTOR;  
        	
            // After the first pair, values are offsets added to the running position, so a zero
            // offset would repeat the last point and is skipped.
            if ( 0.0 != delta.y || 0.0 != delta.x  || 0 == i )
            {
              point_y += delta.y;
              point_x += delta.x;
              m_Polyline.add( new Point( point_x, point_y ) );
            }
        }

        for( int i=0; i<m_Polyline.size(); i++)
        {
        	Point p = (Point) m_Polyline.get( i );
        }
        
        return true;
    }
    
    public void process()
    {
    	// One point gives a rectangle: width/2 on each side in x, the origin margin above it in y
    	// and the destination margin below it.
    	if( m_Polyline.size() == 1 )
        {
        	Point centerPt = new Point( (Point)m_Polyline.get( 0 ) );
         
        	m_BandHull.add( new Point( centerPt.x - m_dWidth/2.0,
        			                 centerPt.y + m_dOMargin ) );
        	m_BandHull.add( new Point( centerPt.x - m_dWidth/2.0,
                    			     centerPt.y - m_dDMargin ) );
        	m_BandHull.add( new Point( centerPt.x + m_dWidth/2.0,
    			                     centerPt.y - m_dDMargin ) );
        	m_BandHull.add( new Point( centerPt.x + m_dWidth/2.0,
                    			     centerPt.y + m_dOMargin ) );
        }
        else
        {
	         // Example: a 1000 m width gives 0.0008983 degrees, so the tolerance is 0.00008983,
	         // below the cap of 50 times DEGREE_PER_METER.
	         double dTolerance = m_dWidth/10.0;
	         if( dTolerance > MAX_TOLERANCE_DIST )
	        	 dTolerance = MAX_TOLERANCE_DIST;
	         
	         ArrayList polyline = new ArrayList();
	         // Two or three points are used as they are, with no simplification.
	         if( m_Polyline.size() < 4 )
	         {
	        	 polyline = m_Polyline;
	         }
	         else
	         {
	        	 // Only the inner points are simplified; the first and last points are added back
	        	 // afterwards, so the route's ends never move.
	        	 ArrayList middlePolyline = new ArrayList();
	        	 for( int i=1; i< m_Polyline.size()-1; i++)
	        	 {
	        		 middlePolyline.add( m_Polyline.get(i) );
	        	 }
	        	 Point.simplifyPolyline( dTolerance, middlePolyline, polyline );
	        	 polyline.add( 0, m_Polyline.get( 0 ) );
	        	 polyline.add( m_Polyline.get( m_Polyline.size()-1 ) );
	         }
	         
	         Bandhull.getCompositeHull( m_dWidth, m_dOMargin, m_dDMargin, polyline, m_BandHull );
        }
    }
    
    public  String  output()
    {
	    ArrayList vGeoPts = new ArrayList();
	    
	    /// Convert coordinate from unit degree to unit DM5
	    for( int i=0; i<m_BandHull.size(); i++)
	    {
	    	Point p = (Point) m_BandHull.get( i );
	    	// The point goes in y first, then x, the same order in which input read each pair.
	    	vGeoPts.add( new GeoPoint( p.y, p.x ) );
	    }
	    
	    /// Convert to string
	    String strDM5 = GeoPoint.toDM5String( vGeoPts );
	    
	    return strDM5;
    }
    
    /**
     * Runs the three steps on a sample nine-point route and prints the result and the time in
     * milliseconds.
     */
    public static void main(String[] args)
    {
    	double width = 1000;
    	double originMargin  = 500;
    	double destMargin  = 500;
    	
    	String VR = "9,3738018,-12202541,-227,175,-247,879,229,1350,52,1743,-774,2034,-419,2829,-702,3321,-1013,3410";
    
    	long time1 = System.currentTimeMillis();
    	
    	SurroundRoute sr = new SurroundRoute();
    	sr.input( width, originMargin, destMargin, VR );
    	sr.process();
    	String result = sr.output();
    	
    	long time2 = System.currentTimeMillis();
    	System.out.println("result::"+result);    	
    	System.out.println("Time:"+(time2-time1));
    }
}
