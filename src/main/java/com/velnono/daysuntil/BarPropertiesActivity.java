/*
 * Lets the user pick one of four colour presets for the single view's bars. onCreate reads the
 * saved preset name through ViewSettings and turns it into an index. It shows that preset on a
 * sample bar set to 42 of 60, and each row tap only changes presetIdx and repaints the sample.
 * Only OK writes presetNames[presetIdx] back and saves it; Cancel finishes with the saved name
 * untouched, so a preview alone never persists. CountDownViewUpdater reads the same two arrays to
 * colour the main bars.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks the colour preset of the single view's bars, previewed on bar_view and saved through
 * ViewSettings.
 */
public class BarPropertiesActivity extends Activity
{
   // the first is ViewSettings' default; keep both lists the same size and order
   static final String[] presetNames = {"Fire Bars", "Ice Bars", "Grass Bars", "Plum Bars"};
   // begin and end colour of each preset
   static final int[][] presetColours = {{0xffcc0000, 0xffffcc00}, {0xff0033cc, 0xff66ffff},
         {0xff006600, 0xff99ff33}, {0xff660066, 0xffff99ff}};

   ViewSettings viewSettings;
   /**
    * Index of the preset on show; it starts as the saved one, follows every row tap, and is what
    * OK saves.
    */
   int presetIdx;
   NumericViewAndText barView;

   /**
    * A name that is not a preset gives the default, 0.
    */
   static int presetIdx(String name)
   {
      // Scans from the last name down and stops at 0 without comparing it, so "Ice Bars" gives 1,
      // while null or an unknown name falls through to 0.
      int i = presetNames.length - 1;
      while (i > 0 && !presetNames[i].equals(name))
         --i;
      return i;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.bar_properties_activity);

      viewSettings = new ViewSettings(this);
      presetIdx = presetIdx(viewSettings.getCurrentSingleViewName());

      barView = findViewById(R.id.bar_view);
      barView.setText("Seconds");
      barView.setMaxValBeforeBarDrops(60);
      barView.setValue(42);
      // Paints the saved preset on the sample before the list exists, so the first frame already
      // shows the saved colours.
      showPreset(presetIdx);

      ListView presetList = findViewById(R.id.colour_preset_list);
      presetList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, presetNames));
      presetList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      // Ticks the saved preset so the list opens on it.
      presetList.setItemChecked(presetIdx, true);
      presetList.setOnItemClickListener(new OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
         {
            showPreset(pos);
         }
      });

      findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            viewSettings.setCurrentSingleViewName(presetNames[presetIdx]);
            viewSettings.save(BarPropertiesActivity.this);
            finish();
         }
      });

      findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
   }

   private void showPreset(int idx)
   {
      presetIdx = idx;
      barView.setBarColors(presetColours[idx][0], presetColours[idx][1]);
   }
}
