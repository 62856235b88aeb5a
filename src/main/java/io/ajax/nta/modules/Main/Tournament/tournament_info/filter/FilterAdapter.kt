/*
 * Lists stage or sector names for a filter and labels each row according to MODE. lastPosition
 * marks the selected row in red and leaves the others white, and a green dot marks the row whose
 * name equals currentStage. Clicking a row reports its name through StageEvents, moves
 * lastPosition and redraws the whole list, so the previously selected row turns white again.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.filter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.Stages
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsPresenter

class FilterAdapter(
    private val stages: ArrayList<String>,
    private val mode: MODE,
    private val currentStage: String,
    private val events: StageEvents,
    private var lastPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_stage_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return stages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StageViewHolder).bind(stages[position], mode)
        if (position == lastPosition) {
            holder.stageName.setTextColor(holder.itemView.context.resources.getColor(R.color.red))
        } else {
            holder.stageName.setTextColor(holder.itemView.context.resources.getColor(R.color.ef_white))
        }
        if (stages[position] == currentStage) {
            holder.greenDot.visibility = View.VISIBLE
        } else {
            holder.greenDot.visibility = View.GONE
        }
        // position is the index captured when this row was bound, and the full redraw below
        // rebinds it.
        holder.itemView.setOnClickListener {
            events.stageClicked(stages[position])
            lastPosition = position
            (holder as StageViewHolder).stageName.setTextColor(holder.itemView.context.resources.getColor(R.color.red))
            // Rebinding every row keeps the red colour on the new lastPosition only.
            notifyDataSetChanged()
        }
    }

    enum class MODE {
        SECTOR, STAGE
    }

    interface StageEvents {
        fun stageClicked(stage: String)
    }

    class StageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stageName = itemView.findViewById<TextView>(R.id.name_of_stage)
        val greenDot = itemView.findViewById<View>(R.id.green_dot)
        private val SECTOR_F = "F"
        private val SECTOR_F_VALUE = "LAST 32 PLAYERS"

        /**
         * In SECTOR mode, "F" shows "LAST 32 PLAYERS" and "B" shows "Sector B". In STAGE mode, the
         * label comes from Stages.getStageDisplayName. STAGE_ALL is shown unchanged in both modes.
         */
        fun bind(stage: String, mode: MODE) {
            if (mode == MODE.SECTOR) {
                if (stage != TournamentBracketsPresenter.STAGE_ALL) {
                    if (stage == SECTOR_F) {
                        stageName.text = SECTOR_F_VALUE
                    } else {
                        stageName.text = "Sector $stage"
                    }
                } else {
                    stageName.text = stage
                }
            } else {
                if (stage != TournamentBracketsPresenter.STAGE_ALL)
                    stageName.text = Stages.getStageDisplayName(stage)
                else stageName.text = stage
            }
        }
    }
}
