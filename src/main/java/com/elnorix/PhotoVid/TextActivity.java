/*
 * Lets the user type text and style a live preview with a font, a gradient shader, a solid color,
 * random per-letter colors and a drop shadow. onCreate wires up every view and listener. Each
 * listener writes straight into the shared previewText view or its paint. The four shadow fields
 * are the only shadow state, and every setShadowLayer call re-reads all of them, so changing one
 * bar keeps the values set by the others. Tapping done returns the preview's plain characters to
 * the caller in the "name" extra with RESULT_OK and finishes.
 */
package com.elnorix.PhotoVid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

 /**
  * All styling state lives in this activity's fields and the preview view; nothing is saved to the
  * Bundle, so the fields start from their defaults each time onCreate runs.
  */
 public class TextActivity extends AppCompatActivity {
    SeekBar shadowXSeekBar,shadowYSeekBar,shadowRadiusSeekBar;
    EditText inputText;
    ImageView  colorButton;
    FontAdapter fontAdapter;
    private  GradientAdapter gradientAdapter;
    /**
     * Color resource ids, not color values; applyRandomColors resolves each one through
     * ContextCompat.getColor only when it is picked.
     */
    int[] colorIds = new int[]{
            R.color.Aqua, R.color.Aquamarine, R.color.YellowGreen,R.color.Brown,R.color.black,R.color.Blue,
            R.color.BurlyWood,R.color.CadetBlue,R.color.Chartreuse,R.color.Crimson,R.color.Chocolate,R.color.Coral,
            R.color.CornflowerBlue ,R.color.DarkCyan,R.color.DarkGreen,R.color.YellowGreen,R.color.Yellow,R.color.GreenYellow,
            R.color.Khaki,R.color.FireBrick,R.color.ForestGreen,R.color.Fuchsia,R.color.Gold,R.color.Goldenrod,R.color.Gray,
            R.color.Green,R.color.HotPink,R.color.IndianRed,R.color.Indigo
    };
    ColorSeekBar colorSeekBar;
    RecyclerView fontsRecycler,gradientRecycler;
    private ColorSeekBar shadowColorSeekBar;
    /**
     * Static, so the field is shared by every instance of this class and points at the preview
     * view of whichever instance ran onCreate last.
     */
    public static  TextView previewText;
    private Context context;
    /**
     * Filled in onCreate; its size sets how many gradient cells the adapter shows, and those
     * positions line up with the cases of the gradient switch.
     */
    ArrayList<String> gradientItems = new ArrayList<String>();
    //fonts list
    String[] fonts={"x1.ttf","x2.ttf","x3.ttf","x7.otf",
                        "x8.ttf","x9.ttf","x10.otf","x11.OTF",
                        "x12.otf","x13.TTF","x14.ttf","x15.ttf",
                        "x16.otf","x17.ttf","x19.TTF","x20.otf",
                        "x21.otf","x22.TTF"};
    /**
     * Only some entries feed the gradients: cases 5 to 9 read indices 1, 2, 3, 4, 5, 6, 12, 8, 9
     * and 10.
     */
    String[]hexColors={"#3F51B5","#FF4081","#000000","#FFFF00","#FF4500","#FF00FF",
                        "#DC143C","#C71585","#BA55D3","#000080","#006400","#00BFFF","#191970",
                        "#8B4513","#F0DC82","#FF007F","#DE5D83","#FF9966","#7FFFD4","#008B8B","#872657",
                        "#FF1C00","#002147"};
    /**
     * All four start at zero, so no visible shadow is drawn until the shadow color bar is first
     * moved, which sets the defaults.
     */
    private float shadowRadius;
    private int shadowColor,shadowX,shadowY;

 /**
  * Gives each character of the input its own one-character span with a color picked at random,
  * then shows the result. The shader is cleared first because a paint shader overrides span
  * colors. Empty input skips the loop and leaves the preview empty. A later edit, or a move of the
  * text color bar, puts back plain text and drops these spans.
  */
 public void applyRandomColors() {
         // The shader is cleared before the text is replaced so the spans built below decide the
         // glyph colors.
         previewText.getPaint().setShader(null);
         previewText.setText(inputText.getText().toString());
         SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
         String text = inputText.getText().toString();
         Random random = new Random();
         for (int i = 0; i < text.length(); i++) {
     int randomColor = colorIds[random.nextInt(colorIds.length)];
     SpannableString spannableString = new SpannableString(Character.toString(text.charAt(i)));
     // The span covers 0 to 1 because each SpannableString holds exactly one character.
     spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, randomColor)), 0, 1, 0);
     spannableStringBuilder.append(spannableString);
      }
          previewText.setText(spannableStringBuilder, null);
          previewText.invalidate();
          }
 /**
  * Written by the font list listener; it mirrors the last tapped font position.
  */
 private  int selectedFontIndex;

 /**
  * Button handler. Only the characters are returned: toString drops spans, and the typeface,
  * shadow and shader belong to the view, so the caller receives none of them.
  */
 public void done(View view) {
     if (!previewText.getText().toString().isEmpty()) {
         previewText.clearComposingText();
         previewText.setBackgroundDrawable(null);
         Intent intent = new Intent();
         intent.putExtra("name", previewText.getText().toString());
         setResult(Activity.RESULT_OK, intent);
         finish();

     }
     else
         {
         // Empty preview: the activity stays open and no result is set.
         Toast.makeText(this, "please enter ", Toast.LENGTH_SHORT).show();
          }
 }


 /**
  * A null active network counts as offline, so this returns false rather than throwing.
  */
 private boolean isNetworkAvailable() {
     ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
     return activeNetInfo != null && activeNetInfo.isConnected();
 }

 @Override
public void onBackPressed() {
 super.onBackPressed();
 }


 /**
  * The order matters: setContentView must run before any findViewById, and context must be set
  * before the adapters, asset fonts and animation below use it.
  */
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
     inputText = findViewById(R.id.addtext);
     previewText = findViewById(R.id.rtext);
     colorSeekBar =findViewById(R.id.csbaar);
     shadowRadiusSeekBar = findViewById(R.id.shadow_radius_seekbar);
     shadowXSeekBar=findViewById (R.id.shadow_x_Seekbar);
     shadowYSeekBar=findViewById (R.id.shadow_y_Seekbar);
     shadowColorSeekBar =findViewById(R.id.shadow_colorSeekbar);
     fontsRecycler=findViewById(R.id.fontsrecycle);
     colorButton =findViewById(R.id.colorbutton);
     gradientRecycler =findViewById(R.id.gradientrecycler);

     // The application context is used for asset fonts, color lookups, the animation and both
     // adapters.
     context=getApplicationContext();

     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");
     gradientItems.add("ABC");

     AdView adView = findViewById(R.id.adView);
     // Visibility follows the connection state only at creation; loadAd is called in both
     // branches.
     if ( !isNetworkAvailable()) {
         adView.setVisibility(View.GONE);
     }
     else{
         adView.setVisibility(View.VISIBLE);
     }
     adView.loadAd(new AdRequest.Builder().build());


     // Starts the preview in the first font so it matches position 0 of the font list.
     previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[0]));


     fontAdapter=new FontAdapter(context,fonts);



     final Animation bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);

     //font list
     LinearLayoutManager manager = new LinearLayoutManager(this.getApplicationContext(),
                    RecyclerView.HORIZONTAL, false);
            fontsRecycler.setLayoutManager(manager);
            fontsRecycler.setItemAnimator(new DefaultItemAnimator());
            fontsRecycler.setAdapter(fontAdapter);

             fontAdapter.setOnItemClickListener(new ItemClickListener() {
                 @Override
                 public void onItemClick(View view, int position) {
                     selectedFontIndex = position;
                     // A fresh Typeface is created from the asset on every tap; the shadow and
                     // color of the view are kept, since only the typeface changes.
                     previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
                 }
             });
         //gradient list
     gradientAdapter = new GradientAdapter(context, gradientItems);
        LinearLayoutManager manager2 = new LinearLayoutManager(this.getApplicationContext(),
                    RecyclerView.HORIZONTAL, false);
            gradientRecycler.setLayoutManager(manager2);
            gradientRecycler.setItemAnimator(new DefaultItemAnimator());
            gradientRecycler.setAdapter(gradientAdapter);
            gradientAdapter.setOnItemClickListener(new ItemClickListener() {
@Override
 public void onItemClick(View view , int position) {

     // Each case sets the paint shader directly. A later text color, shadow X or Y offset or
     // random-color change clears it again, as does a shadow color change made while no shadow
     // value is zero; the shadow radius bar leaves it.
     Shader shader;
     // Linear cases shade from y=0 to y=50 with MIRROR, so the two colors reflect back and forth
     // every 50 pixels down the text. Radial cases center at the view origin with a radius of 1 or
     // 3 pixels, so MIRROR turns them into tight repeating rings. Any position above 9 hits
     // default and changes nothing.
     switch (position) {
         case 0:
                    int [] colors = {Color.DKGRAY, Color.CYAN};
                    float [] positions = {0, 1};
                    Shader.TileMode tile_mode = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new LinearGradient(0f, 0f, 0f, 50f, colors, positions, tile_mode);
                        break;

        case 1:
                   int [] colors1 = {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                    float [] positions1 = {0, 1};
                    Shader.TileMode tile_mode1 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new LinearGradient(0f, 0f, 0f, 50f, colors1, positions1, tile_mode1);
                        break;
                     case 2:
                    int [] colors2 = {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                    float [] positions2 = {0, 1};
                    Shader.TileMode tile_mode2 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new LinearGradient(0f, 0f, 0f, 50f, colors2, positions2, tile_mode2);
                        break;
                     case 3:
                    int [] colors3 = {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                    float [] positions3 = {0, 1};
                    Shader.TileMode tile_mode3 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    Shader shader2 = new LinearGradient(0f, 0f, 0f, 50f, colors3, positions3, tile_mode3);
                    // Case 3 alone sets LAYER_TYPE_NONE and returns early, skipping the software
                    // layer that the shared tail below applies to the other cases.
                    previewText.setLayerType (View.LAYER_TYPE_NONE, null);
                    previewText.getPaint().setShader(shader2);
                    return;
                    case 4:
                    int [] colors4 = {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                    float [] positions4 = {0, 1};
                    Shader.TileMode tile_mode4 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 1f, colors4, positions4, tile_mode4);
                        break;
                    case 5:

                    int [] colors5 = {Color.parseColor(hexColors[1]), Color.parseColor(hexColors[2])};
                    float [] positions5 = {0, 1};
                    Shader.TileMode tile_mode5 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 1f, colors5, positions5, tile_mode5);
                        break;
                    case 6:
                    int [] colors6 = {Color.parseColor(hexColors[3]), Color.parseColor(hexColors[4])};
                    float [] positions6 = {0, 1};
                    Shader.TileMode tile_mode6 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 3f, colors6, positions6, tile_mode6);
                        break;
                    case 7:
                    int [] colors7 = {Color.parseColor(hexColors[5]), Color.parseColor(hexColors[6])};
                    float [] positions7 = {0, 1};
                    Shader.TileMode tile_mode7 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 3f, colors7, positions7, tile_mode7);
                        break;
                    case 8:

                    int [] colors8 = {Color.parseColor(hexColors[12]), Color.parseColor(hexColors[8])};
                    float [] positions8 = {0, 1};
                    Shader.TileMode tile_mode8 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 3f, colors8, positions8, tile_mode8);
                        break;
                    case 9:
                    int [] colors9 = {Color.parseColor(hexColors[9]), Color.parseColor(hexColors[10])};
                    float [] positions9 = {0, 1};
                    Shader.TileMode tile_mode9 = Shader.TileMode.MIRROR; // MIRROR, CLAMP, REPEAT, DECAL
                    shader = new RadialGradient(0f, 0f, 3f, colors9, positions9, tile_mode9);
                        break;



                  default:
                        return;
           }

          // The software layer is set before the shader is installed, and it stays on the view
          // after later style changes.
          previewText.setLayerType (View.LAYER_TYPE_SOFTWARE, null);
          previewText.getPaint().setShader(shader);
        }
   });





colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
 public void onClick(View view) {

             // Clearing first restarts the bounce when the button is tapped again while it is
             // still animating.
             colorButton.clearAnimation();
             colorButton.startAnimation(bounce);

          }
        });



// The recolor waits for the bounce to end, so the text changes only after the button animation
// finishes.
bounce.setAnimationListener(new Animation.AnimationListener() {
    @Override
 public void onAnimationStart(Animation animation) {

    }
    @Override
 public void onAnimationEnd(Animation animation) {
                // Nothing is recolored when the preview is empty, so tapping with no text only
                // plays the animation.
                if (previewText.getText().toString()!=null && !previewText.getText().toString().equals("")) {

                    previewText.getPaint().setShader(null);
                    applyRandomColors();
                }


    }
    @Override
 public void onAnimationRepeat(Animation animation) {

    }
});





inputText.addTextChangedListener(new TextWatcher() {
    @Override
 public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
 public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors each edit into the preview as plain text, replacing any random-color
                // spans. Typeface, shadow and any shader on the paint are left as they are.
                previewText.setText(charSequence);
            }
    @Override
 public void afterTextChanged(Editable editable) {

    }
});



               colorSeekBar.setOnColorSeekbarChangeListener(new ColorSeekBar.ColorSeekListener() {
 @Override
                    public void onColorChanged(SeekBar seekBar , int color , boolean fromUser) {
                        // Plain input text is put back before the color is set, because
                        // random-color spans would otherwise override setTextColor.
                        previewText.getPaint().setShader(null);
                    previewText.setText(inputText.getText().toString());
                        previewText.setTextColor(color);
                    }
@Override
 public void onStartTrackingTouch(SeekBar seekBar) {

                    }
 @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });



        shadowColorSeekBar.setOnColorSeekbarChangeListener(new ColorSeekBar.ColorSeekListener() {
@Override
 public void onColorChanged( SeekBar seekBar , int color , boolean fromUser) {
                // While any shadow value is still zero, the chosen color is ignored and a default
                // shadow is set instead: radius 1, black, offset (2, 2). Example: if X was set to
                // 0 with progress 10, the next color change resets X to 2 and the color to black,
                // and only the change after that applies the picked color.
                if ( shadowColor == 0 || shadowX == 0 || shadowY == 0 || shadowRadius == 0)
 {
shadowRadius = 1f;
shadowColor = Color.BLACK;
shadowX = 2;
shadowY = 2;
 } else {
	// The shader is cleared only on this path, so a gradient survives the first color change,
	// which only installs the defaults.
	previewText.getPaint().setShader(null);
shadowColor = color;
           }
previewText.setShadowLayer( shadowRadius , shadowX , shadowY , shadowColor );
        }
     @Override
 public void onStartTrackingTouch(SeekBar seekBar) {

      }
 @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

             }
        });
shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  @Override
 public void onProgressChanged(SeekBar seekBar, int radius, boolean b) {
                // The int progress is turned into a float through a string, so progress 7 becomes
                // radius 7.0. Progress 0 gives radius 0, and setShadowLayer with radius 0 removes
                // the shadow.
                shadowRadius = Float.parseFloat(String.valueOf(radius));
 previewText.setShadowLayer( shadowRadius , shadowX , shadowY , shadowColor );
           }
  @Override
 public void onStartTrackingTouch(SeekBar seekBar) {
 }
   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


// Progress is read as an offset around a center of 10. Progress 10 to 20 gives 0 to 10, and
// progress 9 down to 0 gives -1 down to -11. For example, 14 gives 4, 9 gives -1 and 0 gives -11.
// Any other progress leaves shadowX unchanged but still reapplies the layer.
shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  @Override
  public void onProgressChanged(SeekBar seekBar, int x, boolean b) {
       // The float comparisons below are exact, because the value always comes from an int.
       float xaxis= (Float.parseFloat(String.valueOf(x)));
     previewText.getPaint().setShader(null);
      if (xaxis==10)
       {
      	shadowX=0;
       }
      else if (xaxis==11) {
       	shadowX=1;

       }
       else  if (xaxis==12) {
      	shadowX=2;

      }
       else  if (xaxis==13) {
      	shadowX=3;



      }
       else  if (xaxis==14) {
     shadowX=4;


      }
       else  if (xaxis==15) {
      	shadowX=5;

       }
       else  if (xaxis==16) {
      	shadowX=6;

       }
       else  if (xaxis==17) {
       	shadowX=7;
       }
       else  if (xaxis==18) {
       	shadowX=8;
         }
       else  if (xaxis==19) {
       	shadowX=9;
        }
       else  if (xaxis==20) {
       	shadowX=10;

       }
       else  if (xaxis==9) {
       	shadowX=-1;

           }
        else  if (xaxis==8) {
      	shadowX=-2;

          }
        else  if (xaxis==7) {
      	shadowX=-3;

          }
        else  if (xaxis==6) {
       	shadowX=-4;


           }
        else  if (xaxis==5) {
       	shadowX=-5;

           }
        else  if (xaxis==4) {
       	shadowX=-6;

            }
        else  if (xaxis==3) {
       	shadowX=-7;

           }
        else  if (xaxis==3) {
       	shadowX=-8;

           }

        else  if (xaxis==2) {
       	shadowX=-9;


           }

        else  if (xaxis==1) {
       	shadowX=-10;


            }

        else  if (xaxis==0) {
       	shadowX=-11;

       }
        // All four fields are passed again so the radius, Y offset and color set by the other bars
        // are kept.
        previewText.setShadowLayer( shadowRadius , shadowX , shadowY , shadowColor);
      }
     @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
 }
  @Override
public void onStopTrackingTouch(SeekBar seekBar) {
    }

        });


 // The same progress-to-offset rule as above: progress 15 gives 5, and progress 1 gives -10. The
 // shader is cleared on every move, even when the offset does not change.
 shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
   @Override
    public void onProgressChanged(SeekBar seekBar, int x, boolean b) {
      float xaxis= (Float.parseFloat(String.valueOf(x)));
    previewText.getPaint().setShader(null);
      if (xaxis==10)
    { shadowX=0;
       }
    else if (xaxis==11) {
    shadowX=1;
   }

  else  if (xaxis==12) {
 shadowX=2;
        }
  else  if (xaxis==13) {
 shadowX=3;
        }
  else  if (xaxis==14) {
 shadowX=4;
        }
  else  if (xaxis==15) {
 shadowX=5;
        }
  else  if (xaxis==16) {
 shadowX=6;
      }
  else  if (xaxis==17) {
 shadowX=7;
    }
  else  if (xaxis==18) {
 shadowX=8;
   }
  else  if (xaxis==19) {
 shadowX=9;
    }
  else  if (xaxis==20) {
 shadowX=10;
   }
  else  if (xaxis==9) {
 shadowX=-1;
        }
  else  if (xaxis==8) {
 shadowX=-2;
                    }
    else  if (xaxis==7) {
 shadowX=-3;
                    }
     else  if (xaxis==6) {
 shadowX=-4;
                    }
      else  if (xaxis==5) {
 shadowX=-5;
                    }
      else  if (xaxis==4) {
 shadowX=-6;
                    }
      else  if (xaxis==3) {
 shadowX=-7;
                    }
       else  if (xaxis==3) {
 shadowX=-8;
                   }
      else  if (xaxis==2) {
 shadowX=-9;
                    }
           else  if (xaxis==1) {
 shadowX=-10;
                    }
             else  if (xaxis==0) {
 shadowX=-11;
           }
   // This reapplies the shadow with the current radius, Y offset and color, so moving X alone
   // keeps the rest of the shadow.
   previewText.setShadowLayer( shadowRadius , shadowX , shadowY , shadowColor);
                 }
@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    }

        });


    // The same centered mapping for the vertical offset: progress 12 gives 2, which moves the
    // shadow 2 pixels down, and progress 8 gives -2, which moves it up.
    shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

 @Override
  public void onProgressChanged( SeekBar seekBar , int y , boolean b) {
    float axisy= (Float.parseFloat(String.valueOf(y)));
 previewText.getPaint().setShader(null);
 // Progress 10 sets Y to 0. A zero offset makes the next shadow color change reset all four shadow
 // values to the defaults.
 if (axisy==10)
              {
                shadowY=0;
            }
    else if (axisy==11) {
                shadowY=1;

             }

     else  if (axisy==12) {
                shadowY=2;

            }
     else  if (axisy==13) {
                shadowY=3;

            }
     else  if (axisy==14) {
                shadowY=4;

            }
     else  if (axisy==15) {
                shadowY=5;

            }
     else  if (axisy==16) {
                shadowY=6;

            }
     else  if (axisy==17) {
                shadowY=7;

            }
     else  if (axisy==18) {
                shadowY=8;

            }
     else  if (axisy==19) {
                shadowY=9;

            }
     else  if (axisy==20) {
                shadowY=10;

            }
     else  if (axisy==9) {
                shadowY=-1;

            }
     else  if (axisy==8) {
                shadowY=-2;

            }
     else  if (axisy==7) {
                shadowY=-3;

            }
      else  if (axisy==6) {
       	shadowY=-4;


            }
      else  if (axisy==5) {
       	shadowY=-5;


            }
      else  if (axisy==4) {
       	shadowY=-6;


            }
      else  if (axisy==3) {
       	shadowY=-7;


            }
      else  if (axisy==3) {
       	shadowY=-8;


            }

      else  if (axisy==2) {
       	shadowY=-9;


            }
      else  if (axisy==1) {
       	shadowY=-10;


            }

       else  if (axisy==0) {
       	shadowY=-11;


        }

       // The radius, X offset and color set by the other bars are reused unchanged.
       previewText.setShadowLayer( shadowRadius , shadowX , shadowY , shadowColor );
                }

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
                }
         @Override
public void onStopTrackingTouch(SeekBar seekBar) {
                }
        });

        // These nine labels only get a font here and have no listeners in this method.
        TextView one,two,three,four,five,six,seven,eight,nine;

        one=findViewById(R.id.one);
        two=findViewById(R.id.two);
        three=findViewById(R.id.three);
        four=findViewById(R.id.four);
        five=findViewById(R.id.five);
        six=findViewById(R.id.six);
        seven=findViewById(R.id.seven);
        eight=findViewById(R.id.eight);
        nine=findViewById(R.id.nine);



        // One Typeface is loaded from the assets once and shared by all nine labels, which avoids
        // nine separate asset reads.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Agilis.otf");

        one.setTypeface(typeface);
        two.setTypeface(typeface);
        three.setTypeface(typeface);
        four.setTypeface(typeface);
        five.setTypeface(typeface);
        six.setTypeface(typeface);
        seven.setTypeface(typeface);
        eight.setTypeface(typeface);
        nine.setTypeface(typeface);
    }
}
