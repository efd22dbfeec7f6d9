/*
 * Holds one pain-scale entry: its drawable, its label and the severity value sent.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionPain

class PainScaleModel(
    var imagePain: Int,
    var imageText: String,
    var imageSelected: Int
)
