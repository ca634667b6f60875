package fr.norroto.library.utils;

import java.awt.Point;

public class ZoomUtils {

   /** Limite inférieure du zoom : 90 % */
   public static final float ZOOM_LIM_INF = 0.9f;
   /** Limite supérieure du zoom : 110 % */
   public static final float ZOOM_LIM_SUP = 1.1f;

   /**
    * Limiter le mouvement du centre de zoom au cadrage autorisé pour un zoom à
    * 1x
    * 
    * @param center
    * @param SpaceMAX
    */
   public static void centerLimitPTZ(Point center, final int SpaceMAX) {
      int CenterLowLimit = 0;
      int CenterHightLimit = SpaceMAX;

      if (center.x < CenterLowLimit) {
         center.x = CenterLowLimit;
      }
      else if (center.x > CenterHightLimit) {
         center.x = CenterHightLimit;
      }

      if (center.y < CenterLowLimit) {
         center.y = CenterLowLimit;
      }
      else if (center.y > CenterHightLimit) {
         center.y = CenterHightLimit;
      }
   }

   /**
    * Limiter le mouvement du centre de zoom
    * 
    * @param center
    * @param zoom
    * @param SpaceMAX video/jpeg height/width
    */
   public static void centerLimit(Point center, final int zoom, final int SpaceMAX) {
      // Each axis keeps a half-view margin, using integer division. SpaceMAX 1000 with zoom 2
      // gives limits 250 to 750. A zoom of 0 throws ArithmeticException.
      int CenterLowLimit = SpaceMAX / (2 * zoom);
      int CenterHightLimit = SpaceMAX - CenterLowLimit;

      if (center.x < CenterLowLimit) {
         center.x = CenterLowLimit;
      }
      else if (center.x > CenterHightLimit) {
         center.x = CenterHightLimit;
      }

      if (center.y < CenterLowLimit) {
         center.y = CenterLowLimit;
      }
      else if (center.y > CenterHightLimit) {
         center.y = CenterHightLimit;
      }
   }

   /**
    * Permet de calculer le déplacement du centre de la vue en fonction du
    * clique utlisateur sur la vue et du zoom ptz appliqué<br>
    * Modifie l'intervalle de {0 ; width/height} en
    * {-500/ptzZoom ; 500/ptzZoom}.
    * 
    * @param center Object Point pour le résultat en (x,y)
    * @param centerZoom La position du clic de la souris (x,y)
    * @param width largeur de la zone de clic (largeur de l'image que l'on
    *        regarde)
    * @param height
    * @param ptzZoom zoom du PTZ appliqué à cette image
    */
   public static void calculateCenterZoom(Point center, Point centerZoom, int width, int height, float ptzZoom) {
      // A click at x 480 on a 640-wide image with ptzZoom 2 gives (160/640)*500 = 125. The cast
      // truncates toward zero.
      center.x = (int) (((centerZoom.x - width / 2f) / (width)) * (1000f / ptzZoom));
      center.y = (int) (((centerZoom.y - height / 2f) / (height)) * (1000f / ptzZoom));
   }

   /**
    * Applique le facteur de mouvement au zoom, borné entre MIN_ZOOM et MAX_ZOOM
    * 
    * @param zoom
    * @param motion facteur de zoom
    * @param MIN_ZOOM zoom minimal
    * @param MAX_ZOOM zoom maximal
    * @return
    */
   public static int calculateZoom(final int zoom, final float motion, final short MIN_ZOOM, final short MAX_ZOOM) {
      int t = zoom;
      // The compound assignment truncates the product toward zero, so zoom 5 times motion 1.15
      // gives 5 again.
      t *= motion;
      // Si l'arrondi annule le mouvement, forcer un pas d'une unité
      if (t == zoom) {
         // A one-unit step is forced only outside the 0.9 to 1.1 band, so small motions leave the
         // zoom unchanged.
         if (motion < ZOOM_LIM_INF) {
            t--;
         }
         else if (motion > ZOOM_LIM_SUP) {
            t++;
         }
      }

      // Clamping comes after the forced step, so that step never leaves the bounds.
      if (t < MIN_ZOOM) {
         t = MIN_ZOOM;
      }
      else if (t > MAX_ZOOM) {
         t = MAX_ZOOM;
      }
      return t;
   }

   /**
    * Permet de remettre le facteur de zoom déterminer lors du SCROLLING <br>
    * entre -1000 et 1000
    * 
    * @param g_scroll
    * @return valeur dans l'intervalle [-1000 ; 1000]
    */
   public static float calculateZoomPTZ(final float g_scroll) {
      float tmp;
      // 0.5 maps to -500 and 2 maps to 500. Both branches give 0 at 1.
      if (g_scroll < 1.0) {
         tmp = g_scroll * 1000 - 1000;
      }
      else {
         tmp = 1000 - 1000 / g_scroll;
      }

      if (tmp > 1000f) {
         tmp = 1000f;
      }
      else if (tmp < -1000f) {
         tmp = -1000f;
      }

      return tmp;
   }

}
