/*
 * Draws a thin dashed black line that follows the centres of two PointCe points but spans the
 * whole 1000 by 1000 sheet instead of stopping at them. Four DoubleProperty fields are bound to
 * the centres, and each change runs updateLine. updateLine intersects the line through both
 * centres with the sheet's four edges, then sets the Line's start and end to the two crossing
 * points farthest apart.
 */
package dalvino;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

public class Droite extends Line {

    /**
     * These hold the endpoint values read at the start of each updateLine call and are used only
     * there.
     */
    private double xA;
    private double yA;
    private double xB;
    private double yB;

    /**
     * Field initializers run before the constructor body, so X1 to Y2 already exist here even
     * though they are declared below. Each bind also fires a change, which runs updateLine.
     */
    Droite(PointCe A, PointCe B) {

        X1.bind(A.centerXProperty());
        Y1.bind(A.centerYProperty());
        X2.bind(B.centerXProperty());
        Y2.bind(B.centerYProperty());
        
        setStroke(Color.BLACK);
        setStrokeWidth(0.5);
	getStrokeDashArray().addAll(6.0, 3.0);

    }//Constructor
    
    /**
     * Running updateLine after super.fireValueChangedEvent keeps the drawn segment in step with
     * every change, including changes that arrive through the binding.
     */
    private final DoubleProperty X1 = new SimpleDoubleProperty()
    {
        @Override
        protected void fireValueChangedEvent()
        {
            super.fireValueChangedEvent();
            updateLine();
        }
    };
    
    /**
     * Once the constructor has bound X1, calling this throws, because JavaFX rejects set on a
     * bound property; the same holds for the other setters.
     */
    public final void setX1(double value) {
        X1.set(value);
    }

    public final double getX1() {
        return X1.get();
    }

    public final DoubleProperty X1Property() {
        return X1;
    }
    
    
    private final DoubleProperty Y1 = new SimpleDoubleProperty()
    {
        @Override
        protected void fireValueChangedEvent()
        {
            super.fireValueChangedEvent();
            updateLine();
        }
    };

    public final void setY1(double value) {
        Y1.set(value);
    }

    public final double getY1() {
        return Y1.get();
    }

    public final DoubleProperty Y1Property() {
        return Y1;
    }  
    
    
    private final DoubleProperty X2 = new SimpleDoubleProperty()
    {
        @Override
        protected void fireValueChangedEvent()
        {
            super.fireValueChangedEvent();
            updateLine();
        }
    };
    
    public final void setX2(double value) {
        X2.set(value);
    }

    public final double getX2() {
        return X2.get();
    }

    public final DoubleProperty X2Property() {
        return X2;
    }
    
    
    private final DoubleProperty Y2 = new SimpleDoubleProperty()
    {
        @Override
        protected void fireValueChangedEvent()
        {
            super.fireValueChangedEvent();
            updateLine();
        }
    };
    
    public final void setY2(double value) {
        Y2.set(value);
    }

    public final double getY2() {
        return Y2.get();
    }

    public final DoubleProperty Y2Property() {
        return Y2;
    }
    
    
    private void updateLine() {
        //convert A,B vector in x=a.k+xA & y=b.k+yB
        //to draw line for bounding extreme of the sheet
        //need to test x & y : (y=0,y=l) & (x=0,x=l)
        //of the 4 points 2 must be valid. 
        
        int npv=0;
        int p1=0, p2=0;
        double dmax=0.0;
        double x=0.0,y=0.0;
        // There are at most four candidate crossings, one per sheet edge, so npv never exceeds 4.
        double extrem[][]=new double[4][2];
        xA=this.X1.getValue();
        yA=this.Y1.getValue();
        xB=this.X2.getValue();
        yB=this.Y2.getValue();
        double dx=xA-xB;
        double dy=yA-yB;
        // Side of the square sheet; matches the 1000 by 1000 rectangle drawn in DalviNo.
        double l=1000.0;
        // With c defined this way the line is y = r·x − c. For A=(100,200) and B=(300,200), r is 0
        // and c is −200, so both side checks give y=200. The line then runs from (0,200) to
        // (1000,200).
        double r=dy/dx;
        double c=r*xA-yA;
        //vertical intersection with y axe : horizontal line with "r"=0.0 => 1/r not exist
                //intersection with x == 0
                y=-c;
                if(y>=0 && y<=l) {
                    extrem[npv][0]=0.0;
                    extrem[npv][1]=y;
                    npv++;
                }
                y=r*l-c;
                if(y>=0 && y<=l) {
                    extrem[npv][0]=l;
                    extrem[npv][1]=y;
                    npv++;
                }
        // A horizontal line never meets the top or bottom edges at a single point, so its two side
        // crossings are enough.
        if (r!=0.0) {        
        //horizontal intersection with x axe : vertical line with "r"=0.0
                x=xA-yA*dx/dy;
                if(x>=0 && x<=l) {
                    extrem[npv][0]=x;
                    extrem[npv][1]=0.0;
                    npv++;
                }
                x=xA+(l-yA)*dx/dy;
                if(x>=0 && x<=l) {
                    extrem[npv][0]=x;
                    extrem[npv][1]=l;
                    npv++;
                }
        }//if r!=0   
        //compute max(d) between two points
        for (int i=0; i<npv; i++) {
            double d;
            for (int j=i+1; j<npv; j++) {
                // Distance is the larger of the x and y gaps. Duplicate points at a sheet corner
                // are 0 apart, so they never beat a distinct pair.
                d=Math.max(Math.abs(extrem[i][0]-extrem[j][0]),Math.abs(extrem[i][1]-extrem[j][1]));
                if (d>dmax) {
                    dmax=d;
                    p1=i;
                    p2=j;
                }
            }
        }
        // When fewer than two crossings fall inside the sheet, p1 and p2 stay 0, so start and end
        // both take extrem[0], which is (0,0) if nothing was found.
        this.setStartX(extrem[p1][0]);
        this.setStartY(extrem[p1][1]);
        this.setEndX(extrem[p2][0]);
        this.setEndY(extrem[p2][1]);
        
        
    }//function

}//class
